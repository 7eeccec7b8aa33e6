/*
 * Click handler for an overlay built on AdClickView. When a listener exists it builds an
 * AdClickInfo with widget-click true, the default config, offsets of -1.0, and NativeManager's
 * jump and area. It falls back to an empty info on any Throwable and forwards the result. Unlike
 * the banner and card views, it runs no onPreClick step.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ClickOverlayAdView extends AdClickView implements S9View {
    private String tag = HexDecryptUtils.decrypt(new byte[]{49}, 3);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 160);
    private String note = HexDecryptUtils.decrypt(new byte[]{-68}, 137);

    @Override
    public void onClick(View view) {
        // Without a listener nothing is built, so NativeManager is never consulted.
        if (clickListener != null){
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // These are the same offsets of -1.0 and the same setter order as the banner view.
                adClickInfo = AdClickInfo.create(rawClickX,rawClickY,clickX, clickY,true,ClickArea.ClickConfig.DEFAULT)
                        .setOffsetX(-1.0).setOffsetY(-1.0).setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
            } catch (Throwable throwable) {

            }
            clickListener.onClick(view,adClickInfo);
        }
    }

    public ClickOverlayAdView(Context paramContext) {
        super(paramContext);
    }
}
