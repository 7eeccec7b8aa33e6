package app.update.dialog;

/** How an update is offered: the package's URL, how it is fetched (0 download here, 1 the app store, 2 the URL in a browser), whether it is forced, and whether a finished download waits. */
public class RemoteConfig {
    private final String downloadUrl;
    private final int retryCount;
    private final boolean forceUpdate;
    private boolean showNotice;

    public RemoteConfig(String downloadUrl, int retryCount, boolean forceUpdate) {
        this.downloadUrl = downloadUrl;
        this.retryCount = retryCount;
        this.forceUpdate = forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }
}
