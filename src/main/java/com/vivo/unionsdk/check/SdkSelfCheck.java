/*
 * Holds two startup checks for the SDK. One schedules a ManifestChecker on a worker thread when
 * the controller enables self-checking outside a dynamic environment; the other throws if the
 * shared client interfaces no longer have their expected canonical names.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class SdkSelfCheck {

    public static void startWorkerIfEnabled(Context context) {
        // Both conditions are required; the logged message appends isDynamicEnv, which the
        // condition has just found false.
        if (SdkController.getInstance().isSelfCheck() && !Helpers.isDynamicEnv()) {
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 89)  + Helpers.isDynamicEnv();
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 153), message);
            ThreadUtils.runOnWorkerThread(new ManifestChecker(context));
        }
    }

    // Fails fast when the shared SDK interfaces were renamed or relocated
    public static void verifySdkClasses() {

        // Compares each interface's canonical name with a decrypted literal; a mismatch on either
        // one throws a RuntimeException.
        String cannonicalISdkClient = ISdkClient.class.getCanonicalName();
        boolean ISdkClientResult = TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 156), cannonicalISdkClient);

        String cannonicalIClientPolicy = IClientPolicy.class.getCanonicalName();
        boolean IClientPolicyResult = TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 114), cannonicalIClientPolicy);
        if (!ISdkClientResult || !IClientPolicyResult) {
            throw new RuntimeException(HexDecryptUtils.decrypt(new byte[]{}, 107));
        }
    }
}
