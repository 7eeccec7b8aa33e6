/*
 * Runnable posted by SocialManager.updateUserInfo(int, int). It resolves the agent for agentType
 * at run time and chooses the call by index: 0 uses the plain updateUserInfo with an
 * UpdateCallback, while any other value passes the index along with an IndexedUpdateCallback.
 */
package com.torletor.manager;

import com.O.social.SocialPlatform;

public class UpdateUserInfoTask implements Runnable {
    public final int agentType;

    /**
     * The SocialManager argument is not kept; lookup goes through the singleton when run executes.
     */
    public UpdateUserInfoTask(SocialManager socialManager, final int agentType, final int index) {
        this.agentType = agentType;
        this.index = index;
    }

    public final int index;

    public void run() {
        SocialPlatform agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            if (index == 0) {
                agent.updateUserInfo(new UpdateCallback(this));
            } else {
                agent.updateUserInfo(new IndexedUpdateCallback(this), index);
            }
        }
    }
}
