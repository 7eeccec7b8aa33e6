/*
 * Runnable posted by SocialManager.login(int). When run, it looks up the agent for agentType on
 * the singleton and, if one is registered, starts login with a LoginCallback.
 */
package com.torletor.manager;

import com.O.social.SocialPlatform;

public class LoginTask implements Runnable {
    public final int agentType;

    /**
     * The SocialManager argument is not stored; the agent is resolved through getInstance only
     * when run executes.
     */
    public LoginTask(SocialManager paramSocialManager, int type) {
        agentType = type;
    }

    @Override
    public void run() {
        SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.login(new LoginCallback(this));
        }
    }
}
