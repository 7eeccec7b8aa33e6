/*
 * Resolves visitor, channel and account identities, preferring in-memory values and falling back
 * to persisted preferences and device data when these are empty. Setting a channel also hands it
 * to the event tracker's shared properties.
 */
package analytics.tracking.sdk.core.model;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.AndroidIdProvider;
import analytics.event.payload.EventTracker;
import analytics.event.payload.PrefsStore;

public final class IdentityInfo extends BaseModel {

    public String visitorIdCache;
    public String channel;
    public String accountId;

    public String getVisitorId() {
        // Stops at the first non-empty value in this order: cached field, stored "visitor_id",
        // stored "distinct_id", the device's Android ID, then stored "UUID". If all are empty, the
        // result is an empty string.
        String visitorId = "";
        if (CommonUtils.isNotEmpty(visitorIdCache)) {
            visitorId = visitorIdCache;
        } else {
            visitorId = PrefsStore.getString("visitor_id", visitorId);
            if (CommonUtils.isEmpty(visitorId)) {
                visitorId = PrefsStore.readString("distinct_id");
                if (CommonUtils.isEmpty(visitorId)) {
                    // This needs the SolarEngine instance's context.
                    visitorId = AndroidIdProvider.getAndroidId(SolarEngine.getInstance().getContext());
                    if (CommonUtils.isEmpty(visitorId)) {
                        visitorId = PrefsStore.readString("UUID");
                    }
                }
            }
        }
        return visitorId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccountId() {
        return CommonUtils.isEmpty(accountId) ? PrefsStore.getString("account_id", "") : accountId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        // A null or empty channel is still kept in the field but is not forwarded to the tracker.
        if (CommonUtils.isNotEmpty(channel)) EventTracker.put("_channel", channel);
    }
}
