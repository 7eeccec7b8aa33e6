/*
 * Runnable posted by SocialManager.login(int, int). At run time it resolves agentType through the
 * singleton and, when an agent exists, logs in with loginType and a LoginWithTypeCallback. With no
 * matching agent it does nothing.
 */
package com.torletor.manager;

import com.O.social.SocialPlatform;

public class LoginWithTypeTask implements Runnable {
    public final int agentType;
    public final int loginType;

    public LoginWithTypeTask(SocialManager paramSocialManager, int agentType, int loginType) {
        this.agentType = agentType;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.login(loginType, new LoginWithTypeCallback(this));
        }
    }
}
