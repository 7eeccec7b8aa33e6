package sdk.api.report;

import analytics.event.payload.PrefsStore;

/** Sends a stored install event that is not yet marked sent. */
public final class InstallAttributionRequester {
    public void request() {
        if (!PrefsStore.getBoolean("install_send", false)) {
            EventReporter2.getInstance().sendEventsAsync(true);
        }
    }
}
