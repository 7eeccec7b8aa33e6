/*
 * An AdGifImageView that implements S7View and reports clicks. On each click it packs the
 * inherited touch coordinates and the clicked view into an AdClickInfo and gives it to the
 * listener set on the superclass.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class AreaClickableAdLayer extends com.vivo.ad.view.AdGifImageView implements S7View {

    public AreaClickableAdLayer(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View v) {
        // There is no try block here, so an exception from create or withView leaves onClick and
        // the listener is never called.
        AdClickInfo adClickInfo = AdClickInfo.create(rawTouchX
                , rawTouchY
                , localTouchX
                , localTouchY
                , false
                , ClickArea.ClickConfig.config).withView(v);
        // When no listener is set, the info is built and then dropped.
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 71);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 72);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-64}, 245);
}
