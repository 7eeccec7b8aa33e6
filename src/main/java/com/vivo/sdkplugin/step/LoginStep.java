/*
 * Decides whether login can continue in this process. If AuthManager reports that a fixed ability
 * is supported, the session proceeds. Otherwise a client activity is opened through JumpUtils with
 * a parameter map, and this step does not call proceed.
 */
package com.vivo.sdkplugin.step;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.PluginSession;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.session.AuthManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class LoginStep implements Step {

    @Override
    public void execute(Step.Session session) {
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 233),
                HexDecryptUtils.decrypt(new byte[]{}, 189));
        // The ability name passed to checkApkAbility is a fixed string. A false result takes the
        // jump branch instead of continuing the chain.
        if (AuthManager.getInstance().checkApkAbility(HexDecryptUtils.decrypt(new byte[]{}, 36))) {
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 246),
                    Base64DecryptUtils.decrypt(new byte[]{}, 213));
            session.proceed();
        } else {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 71),
                    Base64DecryptUtils.decrypt(new byte[]{}, 188));
            jumpToClientActivity(session);
        }
    }

    private void jumpToClientActivity(Step.Session session) {
        // The activity must be non-null, because getPackageName is called on it below.
        Activity activity = ((PluginSession) session).getActivity();
        HashMap<String, String> localBundle = new HashMap<>();
        // The integer 1002 is stored as the string "1002", because the map holds only strings.
        String paramValue = String.valueOf(1002);
        localBundle.put(Base64DecryptUtils.decrypt(new byte[]{}, 77), paramValue);
        localBundle.put(Base64DecryptUtils.decrypt(new byte[]{}, 42),
                HexDecryptUtils.decrypt(new byte[]{}, 85));
        // The same map is appended to a fixed base URL through UrlHelpers.appendParams and is also
        // passed separately to JumpUtils, together with the activity's own package name.
        JumpUtils.jumpToClientActivity(activity,
                UrlHelpers.appendParams(HexDecryptUtils.decrypt(new byte[]{}, 92),
                        localBundle), activity.getPackageName(), localBundle);
    }
}
