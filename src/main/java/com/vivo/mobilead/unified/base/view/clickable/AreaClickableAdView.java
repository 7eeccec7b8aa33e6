/*
 * An AdGifImageView that implements S3View. On each click it builds an AdClickInfo from the
 * inherited touch coordinates, the ClickArea config, and NativeManager's jump and area for the
 * view, then passes it to the listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class AreaClickableAdView extends AdGifImageView implements S3View {

    public AreaClickableAdView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    public void onClick(View v) {
        // This is the result whenever the chain below fails, so the listener always gets a
        // non-null info object.
        AdClickInfo adClickInfo = new AdClickInfo();
        try {
            // The catch takes Throwable, so Errors are swallowed too, not only Exceptions. For
            // example, a failure inside getArea after handlerJump has succeeded still leaves the
            // empty default in place.
            adClickInfo = AdClickInfo.create(rawTouchX
                    , rawTouchY
                    , localTouchX
                    , localTouchY
                    , false
                    , ClickArea.ClickConfig.config)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Throwable ignore) {
        }
        if (clickListener != null) {
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{99}, 80);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{-6}, 206);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{-74}, 131);
}
