/*
 * Sends the session's appId, openId, token and signature through SdkController.sendMessageCommand.
 * It then branches on the missCode delivered later to the listener. A value of 0 continues the
 * step chain. A value of -500 opens a client activity with a map built the way LoginStep builds
 * one. Any other value goes to the session callback's verifyFailed.
 */
package com.vivo.sdkplugin.step;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.PluginSession;
import com.vivo.sdkplugin.callback.MissOrderListener;
import com.vivo.sdkplugin.request.RequestParams;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class PayStep implements Step {

    @Override
    public void execute(final Session session) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 97),
                HexDecryptUtils.decrypt(new byte[]{}, 102));
        // make params for requesting server.
        final PluginSession pluginSession = (PluginSession)session;
        // getActivity must be non-null here. The package name is read now and sent along with the
        // request.
        final String packageName = pluginSession.getActivity().getPackageName();
        RequestParams params = new RequestParams();
        HashMap<String, String> paramsMap = new HashMap<>();
        String appId = pluginSession.getAppId();
        // Each session value goes under its own fixed key. HashMap accepts null, so an empty
        // session value is sent as it is.
        paramsMap.put(HexDecryptUtils.decrypt(new byte[]{}, 222), appId);
        String openId = pluginSession.getOpenId();
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 10), openId);
        String token = pluginSession.getToken();
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 123), token);
        String signature = pluginSession.getSignature();
        paramsMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), signature);
        params.setParams(paramsMap);
        // onResult runs when the listener is invoked. It uses the final pluginSession captured
        // here, so the session must still be usable at that point.
        SdkController.getInstance().sendMessageCommand(params, new MissOrderListener() {
            @Override
            public void onResult(int missCode) {
                if (missCode == 0) {
                    pluginSession.proceed();
                } else if (missCode == -500) {
                    Activity activity = pluginSession.getActivity();
                    HashMap<String, String> localBundle = new HashMap<>();
                    // 1002 is stored as the string "1002", as in LoginStep.
                    String paramValue = String.valueOf(1002);
                    localBundle.put(HexDecryptUtils.decrypt(new byte[]{}, 183), paramValue);
                    localBundle.put(Base64DecryptUtils.decrypt(new byte[]{}, 184),
                            HexDecryptUtils.decrypt(new byte[]{}, 147));
                    // The map is both appended to a fixed base URL and passed to JumpUtils as a
                    // separate argument.
                    JumpUtils.jumpToClientActivity(activity,
                            UrlHelpers.appendParams(Base64DecryptUtils.decrypt(new byte[]{},
                                    20), localBundle), activity.getPackageName(), localBundle);
                } else {
                    // Any other code goes straight to the callback. For example, missCode 3 calls
                    // verifyFailed(3), and proceed is not called.
                    pluginSession.getCallback().verifyFailed(missCode);
                }
            }
        }, packageName);
    }
}
