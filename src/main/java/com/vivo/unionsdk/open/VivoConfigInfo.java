/*
 * Game init options that round-trip through a string map: appendToMap writes them and fromMap
 * reads them back.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

/** The game's init options; carried to the client as a string map. */
public class VivoConfigInfo {
    private static final String K_APP_TYPE = "appType", K_PRIVACY = "passPrivacy", K_PROCESS = "processName", K_SELF_CHECK = "selfCheck";
    /**
     * Defaults to 1; fromMap keeps the current value when the key is missing or not a number.
     */
    private int appType = 1;
    private boolean passPrivacy;
    private boolean selfCheck;
    private String processName;
    /**
     * Not written to the map, so it does not survive a round trip.
     */
    private InitCallback initCallback;

    public int getAppType() { return appType; }
    public void setAppType(int appType) { this.appType = appType; }
    public boolean isPassPrivacy() { return passPrivacy; }
    public void setPassPrivacy(boolean passPrivacy) { this.passPrivacy = passPrivacy; }
    public boolean isSelfCheck() { return selfCheck; }
    public void setSelfCheck(boolean selfCheck) { this.selfCheck = selfCheck; }
    public String getProcessName() { return processName; }
    public void setProcessName(String processName) { this.processName = processName; }
    public InitCallback getInitCallback() { return initCallback; }
    public void setInitCallback(InitCallback initCallback) { this.initCallback = initCallback; }

    public void appendToMap(Map<String, String> map) {
        map.put(K_APP_TYPE, String.valueOf(appType));
        map.put(K_PRIVACY, String.valueOf(passPrivacy));
        map.put(K_SELF_CHECK, String.valueOf(selfCheck));
        // processName is written only when set, so fromMap on such a map resets it to null.
        if (processName != null) map.put(K_PROCESS, processName);
    }

    public void fromMap(Map<String, String> map) {
        if (map == null) return;
        // For example, "abc" throws NumberFormatException, which is swallowed, leaving appType
        // unchanged.
        try {
            if (map.get(K_APP_TYPE) != null) appType = Integer.parseInt(map.get(K_APP_TYPE));
        } catch (NumberFormatException ignored) {
        }
        // parseBoolean ignores case and gives false for null or any text other than "true", so a
        // missing key clears the flag.
        passPrivacy = Boolean.parseBoolean(map.get(K_PRIVACY));
        selfCheck = Boolean.parseBoolean(map.get(K_SELF_CHECK));
        processName = map.get(K_PROCESS);
    }
}
