package sdk.remote;

/** The SDK's remote-config module; it has no source in this tree, so it stays off (not ready, not counting). */
public final class RemoteConfigInitializer {
    public boolean isReady() { return false; }
    public boolean isCounting() { return false; }
    public void initRemoteConfig() { }
}
