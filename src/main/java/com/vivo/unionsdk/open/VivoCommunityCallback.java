/*
 * Community result flag, with the action and sub-action it answers.
 */
package com.vivo.unionsdk.open;

public interface VivoCommunityCallback {
    void onCommunityResult(boolean result, String action, String subAction);
}
