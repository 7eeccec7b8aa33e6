/*
 * Adds per-session state and advertising and hardware identifiers with their limit states to the
 * volatile identity base. Accessors read and write these public fields directly. The overrides at
 * the end only delegate to BaseInfo, so the preference fallback for the stored UUID still applies.
 */
package analytics.tracking.sdk.core.model;

public class SessionInfo extends BaseInfo {

    public boolean sessionActive;
    /**
     * Starts at 0; getSessionIndex returns whatever has been assigned to this public field
     * directly.
     */
    public int sessionIndex;
    public long sessionStart;
    public String sessionName;
    public String sessionDeviceId;
    public String sessionAppId;
    public String sessionKey;
    public String gaid;
    public String gaidLimitState;
    /**
     * Read-only through accessors: no method here writes oaid, its limit state, either IMEI field,
     * oaidDuration or oaidRetryTimes.
     */
    public String oaid;
    public String oaidLimitState;
    public String imei;
    public String imei2;
    public long oaidDuration;
    public int oaidRetryTimes;
    /**
     * Set by setInstallReferrerSaved, but this class has no getter for it.
     */
    public boolean installReferrerSaved;
    /**
     * Has a getter but no setter, so it stays false until some code assigns the field.
     */
    public boolean firstLaunch;

    public String getGaid() { return gaid; }
    /**
     * Despite the parameter name, this writes gaid, so getGaid returns the value.
     */
    public void setAdid(String adid) { gaid = adid; }
    public String getGaidLimitState() { return gaidLimitState; }
    /**
     * Sets only the GAID limit state; the OAID limit state has no setter.
     */
    public void setLimitState(String state) { gaidLimitState = state; }
    public String getOaid() { return oaid; }
    public String getOaidLimitState() { return oaidLimitState; }
    public String getImei() { return imei; }
    public String getImei2() { return imei2; }
    public long getOaidDuration() { return oaidDuration; }
    public int getOaidRetryTimes() { return oaidRetryTimes; }
    public void setInstallReferrerSaved(boolean saved) { installReferrerSaved = saved; }
    public boolean isFirstLaunch() { return firstLaunch; }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getSessionDeviceId() {
        return sessionDeviceId;
    }

    public String getSessionAppId() {
        return sessionAppId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public void setSessionIndex(int sessionIndex) {
        // The index is not stored.
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionDeviceId(String sessionDeviceId) {
        this.sessionDeviceId = sessionDeviceId;
    }

    public void setSessionAppId(String sessionAppId) {
        this.sessionAppId = sessionAppId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Still reads the persisted "UUID" entry, not the uuid field.
     */
    @Override
    public String getStoredUuid() {
        return super.getStoredUuid();
    }

    @Override
    public String getDeviceId() {
        return super.getDeviceId();
    }

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setFlagged(boolean flagged) {
        super.setFlagged(flagged);
    }

    @Override
    public boolean isFlagged() {
        return super.isFlagged();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }
}
