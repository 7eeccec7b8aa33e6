/*
 * An AdGifImageView that implements S8View and forwards clicks with position data. onClick
 * combines the inherited raw and local touch points, the shared click config, and the jump and
 * area NativeManager gives for the view, then hands the result to the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AreaClickableAdWidget extends com.vivo.ad.view.AdGifImageView implements S8View {
    public AreaClickableAdWidget(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View v) {
        // This is kept when building fails, so a listener is still notified, but with an info
        // object that carries none of the coordinates or area.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // Order matters only for failure: handlerJump runs before getArea, and a throw from
            // either one, caught as Exception, discards everything computed in this chain.
            adClickInfo = AdClickInfo.create(rawTouchX
                    , rawTouchY
                    , localTouchX
                    , localTouchY
                    , false
                    , ClickArea.ClickConfig.config)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{-72}, 137);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 128);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-77}, 134);
}
