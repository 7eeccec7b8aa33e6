/*
 * Picture ad view on AdGifImageView that reports each click as an AdClickInfo. The info has
 * widget-click false, the default config, and NativeManager's jump and area for the view.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ClickPictureAdView extends AdGifImageView implements S9View {
    private String tag = HexDecryptUtils.decrypt(new byte[]{11}, 57);
    private String mark = HexDecryptUtils.decrypt(new byte[]{-23}, 221);
    private String note = HexDecryptUtils.decrypt(new byte[]{-115}, 184);

    @Override
    public void onClick(View view) {
        // This empty info is kept if create or a NativeManager call throws an Exception. Errors
        // that are not Exceptions still escape, since this catch is narrower than Throwable.
        AdClickInfo clickInfo = new AdClickInfo();
        try {
            clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false, ClickArea.ClickConfig.DEFAULT).setJump(NativeManager.getInstance().handlerJump(view))
                    .setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        // The info is built before this check, so the lookups run even with no listener.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickPictureAdView(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
    }
}
