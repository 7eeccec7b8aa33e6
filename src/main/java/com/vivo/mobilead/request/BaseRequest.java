/*
 * Base for typed requests: it keeps a fixed URL and method type, an optional Callback2 listener,
 * and volatile finished and cancelled flags that can be set from one thread and read on another.
 * Subclasses provide the headers and turn an HttpResponse into T.
 */
package com.vivo.mobilead.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.Map;

public abstract class BaseRequest<T> extends BaseNetwork{
    public Callback2 listener;
    private final String url;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private final int type;

    public BaseRequest(int method, String url, Callback2 listener) {
        this.type = method;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Parses the response into business data.
     */
    public abstract T parseResponse(HttpResponse response) throws AdException;

    /**
     * A parsed value is dropped silently when no listener is set.
     */
    public void dispatchResult(T response) {
        if(null != listener){
            listener.onResult(response);
        }
    }

    public abstract Map<String, String> getHeaders();

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns one fixed decoded string, whatever type was given to the constructor.
     */
    public String getMethod(){
        return Base64DecryptUtils.decrypt(new byte[]{}, 234);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
