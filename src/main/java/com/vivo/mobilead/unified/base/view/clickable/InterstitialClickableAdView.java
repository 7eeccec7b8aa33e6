/*
 * An InterstitialAdView that implements S7View. It reads the touch coordinates and listener it
 * inherits, wraps them with the click config and the clicked view into an AdClickInfo, and passes
 * that to the listener on each click.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.widget.InterstitialAdView;

public class InterstitialClickableAdView extends InterstitialAdView implements S7View {
    public InterstitialClickableAdView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // This relies on the superclass having recorded rawTouch and localTouch values before the
        // click. Nothing here catches a failure in create or withView.
        AdClickInfo adClickInfo = AdClickInfo.create(rawTouchX
                , rawTouchY
                , localTouchX
                , localTouchY
                , false
                , ClickArea.ClickConfig.config).withView(v);
        // Without a listener the click produces no callback.
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 182);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{-115}, 185);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-51}, 248);
}
