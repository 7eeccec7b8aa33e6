/*
 * Gives callers a real-name lookup. It issues an SdkCall that carries the activity and a callback,
 * then turns the string map that comes back into VivoRealNameInfoCallback success or failure
 * calls.
 */
package com.vivo.unionsdk.client2;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

/**
 * 实名制信息查询
 *
 */
public class RealNameQuery {
    /**
     * 查询实名信息
     *
     * @param activity 调用实名的Activity
     * @param callback 实名信息回调
     */
    public static void queryRealName(final Activity activity,
                                     final VivoRealNameInfoCallback callback) {
        final SdkCallback sdkCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> result) {
                // Because false is passed as the default, a result map without the success entry
                // reports failure.
                boolean isSuccess = Helpers.stringToBoolean(result.get(Base64DecryptUtils.decrypt(new byte[]{}, 144)),
                        false);
                if (isSuccess) {
                    boolean isReal = Helpers.stringToBoolean(result.get(Base64DecryptUtils.decrypt(new byte[]{}, 82)), false);
                    // channelState falls back to 0; e.g. entries "true", "true" and "2" lead to
                    // onGetRealNameInfoSucc(true, 2).
                    int channelState = Helpers.stringToInt(result.get(HexDecryptUtils.decrypt(new byte[]{}, 244)), 0);
                    callback.onGetRealNameInfoSucc(isReal, channelState);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };
        // The activity becomes the call's context, which a handler may cast to Activity.
        // sdkCallback runs only if the handler chosen for this call name invokes it.
        SdkCall.newCall(HexDecryptUtils.decrypt(new byte[]{}, 86)).withContext(activity).setCallback(sdkCallback).call();
    }
}
