/*
 * Builds a named request fluently, and call sends the object itself to the proxy client's doCall.
 * The client reads the name, context and callback back through the getters.
 */
package com.vivo.unionsdk.open.template;

import android.content.Context;

import com.vivo.unionsdk.client2.SdkManager;

/** A named call to the client, with its context and result callback; handed to the client's doCall. */
public class SdkCall {
    private final String call;
    /**
     * Null unless withContext ran before call, since call sends whatever is set at that moment.
     */
    private Context context;
    private SdkCallback callback;

    private SdkCall(String call) {
        this.call = call;
    }

    public static SdkCall newCall(String call) {
        return new SdkCall(call);
    }

    public SdkCall withContext(Context context) {
        this.context = context;
        return this;
    }

    public SdkCall setCallback(SdkCallback callback) {
        this.callback = callback;
        return this;
    }

    public void call() {
        // Looks up the proxy when sent, not when built.
        SdkManager.getInstance().getProxyClient().doCall(this);
    }

    public String getCall() { return call; }
    public Context getContext() { return context; }
    public SdkCallback getCallback() { return callback; }
}
