/*
 * Chooses the executor for an SdkCall by its call name: one fixed name gets RealNameCallHandler
 * and any other name gets DefaultCallHandler.
 */
package com.vivo.unionsdk.call.handler;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.unionsdk.open.template.SdkCall;

/**
 * 工厂类，创建处理器
 *
 */
public class CallHandlerFactory {
    /**
     * 根据调用方法，创建处理器
     *
     * @param retryWrapper SDK调用方法的包装器
     * @return 对应的处理器
     */
    public static RetryExecutor create(SdkCall retryWrapper) {
        String call = retryWrapper.getCall();
        // equals is called on getCall(), so the call name must not be null; the match is exact and
        // case-sensitive.
        if (call.equals(Base64DecryptUtils.decrypt(new byte[]{}, 202))) {
            return new RealNameCallHandler();
        }
        return new DefaultCallHandler();
    }
}
