/*
 * Reads two parameters from a callback command, logs them and reports an integer result to
 * SdkController.notifyMissOrder. It acts only when success is true, and the finally block sends
 * whatever result was reached.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.LOG;

public class ResultCallback extends Callback {

    public ResultCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean success) {
        // When success is false, nothing is read and notifyMissOrder is not called.
        if (success) {
            // 103 is reported if reading the parameters fails with an error, 104 on an exception
            int result = 103;
            try {
                String serialNum = getParam(HexDecryptUtils.decrypt(new byte[]{}, 65));
                String missCode = getParam(HexDecryptUtils.decrypt(new byte[]{}, 166));
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 18),
                        HexDecryptUtils.decrypt(new byte[]{}, 194) + serialNum
                        + HexDecryptUtils.decrypt(new byte[]{}, 86) + missCode);
                // A null or non-numeric missCode, such as "abc", makes Integer.valueOf throw, so
                // the result becomes 104. A value of "-500" is sent as -500.
                result = Integer.valueOf(missCode);
            } catch (Exception e) {
                result = 104;
                LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 22),
                        HexDecryptUtils.decrypt(new byte[]{}, 248) + e);
            } finally {
                SdkController.getInstance().notifyMissOrder(result);
            }
        }
    }
}
