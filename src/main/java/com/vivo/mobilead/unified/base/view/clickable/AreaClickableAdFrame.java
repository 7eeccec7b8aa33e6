/*
 * An AdClickFrame that turns a click into an AdClickInfo and hands it to the click listener. The
 * info is built from the superclass's stored touch coordinates, the shared ClickArea config, and
 * the jump and area that NativeManager resolves for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickFrame;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

public class AreaClickableAdFrame extends AdClickFrame implements S2View {

    public AreaClickableAdFrame(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // This is the fallback value: if building the full info throws an Exception, the listener
        // still gets this bare instance instead of no callback at all.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // Unlike most sibling views, this one passes true as the fifth argument. The chain is
            // a single expression, so if handlerJump or getArea throws, the result of create is
            // discarded as well.
            adClickInfo = AdClickInfo.create(rawTouchX
                    , rawTouchY
                    , localTouchX
                    , localTouchY
                    , true
                    , ClickArea.ClickConfig.config)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {

        }

        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{-79}, 128);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{-103}, 173);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-6}, 207);
}
