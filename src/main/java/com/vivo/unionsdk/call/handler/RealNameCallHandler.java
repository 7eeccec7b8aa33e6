/*
 * Serves the real-name call by asking the ISdkClient for real-name info and turning the outcome
 * into a string map, which it passes to the SdkCall's own callback. On success the map holds three
 * entries: a flag, the real-name boolean and the channel state. On failure it holds a single
 * entry. Every value is stored as a string.
 */
package com.vivo.unionsdk.call.handler;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行获取实名结果的回调处理
 *
 */
public class RealNameCallHandler implements RetryExecutor {
    @Override
    public void handle(ISdkClient client, final SdkCall retryWrapper) {
        // The SdkCall's context must be an Activity, otherwise this cast throws ClassCastException
        // before the client is asked.
        client.getRealNameInfo((Activity) retryWrapper.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isReal, int channelState) {
                Map<String, String> result = new HashMap<>();
                result.put(HexDecryptUtils.decrypt(new byte[]{}, 167), String.valueOf(true));
                result.put(HexDecryptUtils.decrypt(new byte[]{}, 164), String.valueOf(isReal));
                // String.valueOf turns the int into text, e.g. channelState 2 becomes "2", so a
                // reader has to parse it back into an int.
                result.put(HexDecryptUtils.decrypt(new byte[]{}, 99), String.valueOf(channelState));
                retryWrapper.getCallback().onSdkResult(result);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> result = new HashMap<>();
                String value = String.valueOf(true);
                result.put(Base64DecryptUtils.decrypt(new byte[]{}, 221), value);
                retryWrapper.getCallback().onSdkResult(result);
            }
        });
    }
}
