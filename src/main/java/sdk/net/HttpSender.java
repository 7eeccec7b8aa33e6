/*
 * Lazily created shared entry point that sends a request only when the device reports network
 * access; the request then runs asynchronously through the dispatcher.
 */
package sdk.net;

import app.tracking.collation.SolarEngine;
import analytics.event.payload.NetworkUtils;

public class HttpSender
{
    public static volatile HttpSender instance;

    /**
     * Double-checked locking on a volatile field creates one instance across threads.
     */
    public static HttpSender getInstance()
    {
        if (instance == null)
        {
            synchronized (HttpSender.class){
                if (instance == null)
                {
                    instance =new HttpSender();
                }
            }
        }
        return instance;
    }

    /**
     * 发送Request请求给到接收点,并添加内置网络请求回调接口(供请求返回使用)
     */
    public boolean send(final HttpRequest request,RequestCallback callback)
    {
       // When offline it returns false without calling the callback; true only means the call was
       // queued.
       if ( !NetworkUtils.isNetworkAvailable(SolarEngine.getInstance().getContext()))
       {
           return false;
       }
       RequestDispatcher.createCall(request).enqueue(callback);
       return true;
    }

}
