/*
 * An AdClickPanel that implements S8View and can be built from an ad type or a ratio array. Its
 * click handling asks NativeManager for the jump and area of the clicked view, adds the touch
 * coordinates and click config, and passes the result to the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickPanel;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class ClickableAdFloatView extends AdClickPanel implements S8View {

    public ClickableAdFloatView(Context context, int adType) {
        super(context, adType);
        // This constructor uses one helper for all three fields. The ratio constructor below uses
        // a different one, so the stored values depend on which constructor built the view.
        firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 58);
        secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 38);
        thirdDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 72);
    }

    @Override
    public void onClick(View v) {
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // If create, handlerJump or getArea throws an Exception, the chain is abandoned and
            // the listener gets the empty default info.
            adClickInfo = AdClickInfo.create(rawTouchX
                    , rawTouchY
                    , localTouchX
                    , localTouchY
                    , false
                    , ClickArea.ClickConfig.config)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Exception ignore) {
        }
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    public ClickableAdFloatView(Context context, float[] ratio) {
        super(context, ratio);
        // Assigned after super(context, ratio) has returned, so the superclass constructor never
        // sees these values.
        firstDecoded = HexDecryptUtils.decrypt(new byte[]{-91}, 148);
        secondDecoded = HexDecryptUtils.decrypt(new byte[]{94}, 109);
        thirdDecoded = HexDecryptUtils.decrypt(new byte[]{93}, 104);
    }

    /**
     * These declarations have no initializers, so the values assigned in whichever constructor ran
     * are the ones that stay.
     */
    private String firstDecoded;
    private String secondDecoded;
    private String thirdDecoded;
}
