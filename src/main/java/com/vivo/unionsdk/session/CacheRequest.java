package com.vivo.unionsdk.session;

/** The account that the SDK's config and cache requests are made for. */
public class CacheRequest {
    private static final CacheRequest INSTANCE = new CacheRequest();
    private volatile String account;

    public static CacheRequest getInstance() {
        return INSTANCE;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
