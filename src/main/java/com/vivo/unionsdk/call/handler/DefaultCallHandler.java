/*
 * Fallback executor for call names without a dedicated handler; it only writes an error log that
 * ends with the call name.
 */
package com.vivo.unionsdk.call.handler;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

/**
 * 默认的执行器
 *
 */
public class DefaultCallHandler implements RetryExecutor {
    @Override
    public void handle(ISdkClient client, SdkCall retryWrapper) {
        // No result map is built here, so the SdkCall's callback is never invoked for calls routed
        // to this handler.
        String message = HexDecryptUtils.decrypt(new byte[]{}, 200) + retryWrapper.getCall();
        LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 231), message);
    }
}
