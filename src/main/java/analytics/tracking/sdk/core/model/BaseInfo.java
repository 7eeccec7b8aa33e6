/*
 * Abstract base holding device, account and channel identity plus enabled and flagged switches.
 * The fields are volatile, so a write on one thread is seen by reads on others without locking.
 * Setters and getters store and return fields as given, except that the distinct ID and stored
 * UUID getters read the shared preference store.
 */
package analytics.tracking.sdk.core.model;

import android.text.TextUtils;

import analytics.event.payload.PrefsStore;

public abstract class BaseInfo {

    public volatile boolean enabled = false;
    public volatile boolean flagged = false;
    public volatile String distinctId;
    public volatile String accountId;
    public volatile String accountIdCache;
    public volatile String channel;
    public volatile String deviceId;
    public volatile int level;
    public volatile String deviceModel;
    public volatile String appVersion;
    public volatile String uuid;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Writes the cache field, not accountId, even though the parameter name matches setAccountId.
     */
    public void setAccountIdCache(String accountId) {
        this.accountIdCache = accountId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * A null or empty in-memory value falls back to the persisted "distinct_id" entry, or to an
     * empty string if none is stored; for example, distinctId "" with "abc" stored returns "abc".
     * A non-empty field is returned without reading the store.
     */
    public String getDistinctId() {
        return TextUtils.isEmpty(distinctId) ? PrefsStore.getString("distinct_id", "") : distinctId;
    }

    public int getLevel() {
        return level;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Reads the persisted "UUID" entry on every call and ignores the uuid field set by setUuid.
     */
    public String getStoredUuid() {
        return PrefsStore.getString("UUID", "");
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAccountIdCache() {
        return accountIdCache;
    }

    public void setExtra(String extra) {

    }
}
