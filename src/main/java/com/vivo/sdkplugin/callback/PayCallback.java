/*
 * Turns the parameters of an incoming callback command into a VivoPayInfo and hands it to
 * SdkController. doExec ignores its success flag and always runs buildPayInfo and then
 * notifyPayInfo. buildPayInfo returns null unless a status parameter equals a fixed value, and
 * that null is still passed on.
 */
package com.vivo.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.LOG;

public class PayCallback extends Callback {

    public PayCallback() {
        // Passes the command id 50203 to the base Callback, which differs from the 50202 that
        // ResultCallback passes.
        super(50203);
    }

    @Override
    public void doExec(Context context, boolean success) {
        // payInfo is null when buildPayInfo rejects the status code.
        VivoPayInfo payInfo = buildPayInfo();
        SdkController.getInstance().notifyPayInfo(payInfo);
    }

    private VivoPayInfo buildPayInfo() {
        String code = getParam(HexDecryptUtils.decrypt(new byte[]{}, 2));
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 67) + code;
        // The message is logged before the check, so rejected codes still appear in the debug log.
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 8), message);
        // TextUtils.equals compares the status code with a fixed value; any mismatch stops here
        // without reading the other parameters.
        if (!TextUtils.equals(code, Base64DecryptUtils.decrypt(new byte[]{}, 167))) {
            return null;
        }
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        builder.setAppId(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 160)));
        builder.setCpOrderNo(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 250)));
        builder.setProductName(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 239)));
        builder.setProductDesc(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 186)));
        builder.setOrderAmount(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 242)));
        builder.setVivoSignature(getParam(HexDecryptUtils.decrypt(new byte[]{}, 103)));
        builder.setExtUid(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 57)));
        builder.setNotifyUrl(getParam(HexDecryptUtils.decrypt(new byte[]{}, 184)));
        builder.setExpireTime(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 1)));
        // Adds a pair whose key and value are both fixed strings, before the pair taken from the
        // command's parameters.
        builder.appendExtParams(Base64DecryptUtils.decrypt(new byte[]{}, 244),
                Base64DecryptUtils.decrypt(new byte[]{}, 221));
        String extParam = getParam(Base64DecryptUtils.decrypt(new byte[]{}, 122));
        // The value read under one key is stored in the ext params under a different key.
        builder.appendExtParams(HexDecryptUtils.decrypt(new byte[]{}, 151), extParam);
        builder.setExtInfo(getParam(Base64DecryptUtils.decrypt(new byte[]{}, 111)));
        return builder.build();
    }
}
