/*
 * An AdClickLayout that implements S1View. A click becomes an AdClickInfo built from the inherited
 * raw and local touch points, the shared ClickArea config and the clicked view, and is then given
 * to the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ClickableAdContainer extends AdClickLayout implements S1View {

    public ClickableAdContainer(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Nothing here catches exceptions: if create or withView throws, onClick aborts before the
        // listener check.
        AdClickInfo adClickInfo = AdClickInfo.create(rawTouchX
                , rawTouchY
                , localTouchX
                , localTouchY
                , false
                , ClickArea.ClickConfig.config).withView(v);
        // The info is built even with no listener and is then simply discarded.
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{100}, 85);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 158);
    private String thirdDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 223);
}
