/*
 * An AdClickPanel that implements S7View and is built from an ad type. Each click becomes an
 * AdClickInfo from the inherited touch coordinates, the shared config and the clicked view, and is
 * passed to the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickPanel;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class ClickableAdWidget extends AdClickPanel implements S7View {

    public ClickableAdWidget(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View v) {
        // No exception handling: if create or withView throws, onClick exits and the listener is
        // not reached.
        AdClickInfo adClickInfo = AdClickInfo.create(rawTouchX
                , rawTouchY
                , localTouchX
                , localTouchY
                , false
                , ClickArea.ClickConfig.config).withView(v);
        // The info is created even when no listener is present, and is then dropped.
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{110}, 95);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 211);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-12}, 193);
}
