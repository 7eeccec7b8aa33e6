/*
 * Holds calls made against the SDK client until that client is available, then replays them one by
 * one on the UI thread. init stores the client, posts its initSdk call to the UI thread and starts
 * dispatching; enqueue adds a MethodInvoker and also triggers dispatch. Dispatch does nothing
 * while sdkClient is null, so calls enqueued before init wait in the bounded queue. Each posted
 * task runs one queued call and then dispatches again, and this continues until the queue is
 * empty.
 */
package com.vivo.unionsdk.m.b.init;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class SdkInitializer {
    private ArrayBlockingQueue<MethodInvoker> queue;
    private ISdkClient sdkClient;

    public SdkInitializer(){
        // Capacity is 100; offer in enqueue drops the invoker without error once 100 are waiting.
        queue = new ArrayBlockingQueue<>(100);
    }

    public void init(ISdkClient client, final Context context, final String appId,
                     final Map<String, String> params, final SdkInitCallback sdkCallback,
                     final InitCallback callback){
        this.sdkClient = client;
        postInit(context, appId, params, sdkCallback, callback);
        // Dispatch starts after initSdk has been posted, so queued calls are posted behind it.
        dispatch();
    }

    private void postInit(final Context context, final String appId, final Map<String, String> params,
                     final SdkInitCallback sdkCallback, final InitCallback callback){
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 110), HexDecryptUtils.decrypt(new byte[]{}, 97));
                    sdkClient.initSdk(context, appId, params, sdkCallback, callback);
                } catch (Throwable exception){
                    LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 176), HexDecryptUtils.decrypt(new byte[]{}, 64));
                    SdkManager.getInstance().getProxyClient().onCrash(exception);
                }
            }
        });
    }

    public void enqueue(MethodInvoker invoker){
        queue.offer(invoker);
        dispatch();
    }

    // Runs queued calls one at a time on the UI thread once the client is set
    private void dispatch(){
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 171), HexDecryptUtils.decrypt(new byte[]{}, 77));
        // Calls made before init find sdkClient null and stay queued; the dispatch call in init
        // picks them up.
        if(queue.isEmpty() || sdkClient == null){
            return;
        }
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 108), HexDecryptUtils.decrypt(new byte[]{}, 134));
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Several dispatch chains can run at once, one per enqueue, so the queue is
                // checked again in case another task took the last item.
                if(!queue.isEmpty()) {
                    // MethodInvoker catches every Throwable from the call, so the chain always
                    // goes on to the next dispatch.
                    queue.poll().invoke(sdkClient);
                }
                dispatch();
            }
        });
    }


}
