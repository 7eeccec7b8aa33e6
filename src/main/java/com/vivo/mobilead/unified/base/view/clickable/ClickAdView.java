/*
 * Reports clicks on a GIF-capable ad image view as an AdClickInfo. The info is built from the
 * inherited touch coordinates, a widget-click flag of false, the default click config, and
 * NativeManager's jump and area for the view. Construction passes the context and the int straight
 * to AdGifImageView.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ClickAdView extends AdGifImageView implements S1View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 74);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 93);
    private String note = HexDecryptUtils.decrypt(new byte[]{26}, 46);

    @Override
    public void onClick(View view) {
        // This is the fallback value the listener receives when the builder chain below fails.
        AdClickInfo clickInfo = new AdClickInfo();
        try {
            // The catch takes Throwable, so errors as well as exceptions fall back to the empty
            // info.
            clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, ClickArea.ClickConfig.DEFAULT)
                    .setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Throwable throwable) {
        }
        // With no listener the built info is simply discarded.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickAdView(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
    }
}
