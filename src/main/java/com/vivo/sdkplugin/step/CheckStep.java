/*
 * Validates a PluginSession before the step chain continues. It checks appId, activity, callback,
 * openId, token and signature in that order, and only the first failure is recorded. If every
 * check passes, session.proceed() is called. Otherwise the reason is logged and AuthManager
 * receives auth failure 100.
 */
package com.vivo.sdkplugin.step;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.PluginSession;
import com.vivo.unionsdk.session.AuthManager;
import com.vivo.unionsdk.utils.LOG;

/**
 * Step of checking parameters.
 */
public class CheckStep implements Step {

    @Override
    public void execute(Session session) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 232),
                Base64DecryptUtils.decrypt(new byte[]{}, 140));
        // The cast throws ClassCastException if the step runs with any other Session type.
        PluginSession pluginSession = (PluginSession)session;
        // errorStr being empty after the chain is what lets the session proceed.
        String errorStr = "";
        // Each else-if runs only when every earlier check passed. For example, a session that
        // lacks both openId and token reports only the openId message.
        if (TextUtils.isEmpty(pluginSession.getAppId())) {
            errorStr = Base64DecryptUtils.decrypt(new byte[]{}, 151);
        } else if (pluginSession.getActivity() == null) {
            errorStr = HexDecryptUtils.decrypt(new byte[]{}, 132);
        } else if (pluginSession.getCallback() == null) {
            errorStr = Base64DecryptUtils.decrypt(new byte[]{}, 80);
        } else if (TextUtils.isEmpty(pluginSession.getOpenId())) {
            errorStr = HexDecryptUtils.decrypt(new byte[]{}, 229);
        } else if (TextUtils.isEmpty(pluginSession.getToken())) {
            errorStr = Base64DecryptUtils.decrypt(new byte[]{}, 113);
        } else if (TextUtils.isEmpty(pluginSession.getSignature())) {
            errorStr = HexDecryptUtils.decrypt(new byte[]{}, 124);
        }
        if (TextUtils.isEmpty(errorStr)) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 188),
                    HexDecryptUtils.decrypt(new byte[]{}, 170));
            session.proceed();
        } else {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 211) + errorStr;
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{}, 111), msg);
            // proceed is not called here, so later steps do not run. AuthManager receives 100
            // whichever check failed, and the specific reason is only in the log.
            AuthManager.getInstance().onAuthFailed(100);
        }
    }
}
