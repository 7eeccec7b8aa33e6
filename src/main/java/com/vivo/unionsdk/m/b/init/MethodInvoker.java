/*
 * Captures one reflective call, a method with its arguments, so it can be replayed later on
 * whatever client object is given to invoke; SdkInitializer queues these until its client exists.
 */
package com.vivo.unionsdk.m.b.init;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

public class MethodInvoker {
    private Method method;
    private Object[] args;

    public MethodInvoker(Method method, Object[] args){
        this.method = method;
        this.args = args;
    }

    public void invoke(Object client){
        try {
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException,
            // and that wrapper is what onCrash receives.
            method.invoke(client, args);
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 196), HexDecryptUtils.decrypt(new byte[]{}, 91) + method.getName());
        } catch (Throwable throwable){
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 139), Base64DecryptUtils.decrypt(new byte[]{}, 36) + method.getName());
            // A failure in the method with one fixed decrypted name is logged but not reported as
            // a crash.
            if(!Base64DecryptUtils.decrypt(new byte[]{}, 212).equals(method.getName())) {
                SdkManager.getInstance().getProxyClient().onCrash(throwable);
            }
        }
    }
}
