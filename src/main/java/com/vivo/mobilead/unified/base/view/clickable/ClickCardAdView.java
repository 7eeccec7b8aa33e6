/*
 * Handles clicks on a card install view much as the banner view does. With a listener present it
 * calls onPreClick on the click target, then builds an AdClickInfo with widget-click true, the
 * default config, offsets of -1.0, click type 1, and NativeManager's area and jump. Any Throwable
 * while building leaves the empty info, which is still passed to the listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

public class ClickCardAdView extends AdInstallView implements S4View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 105);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 116);
    private String note = HexDecryptUtils.decrypt(new byte[]{37}, 22);

    public ClickCardAdView(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // This sits outside the try block, so an exception here propagates out of onClick and
            // the listener is not called.
            onPreClick(clickTarget);
            AdClickInfo clickInfo = new AdClickInfo();
            try {
                // It differs from the banner view by the added setClickType(1) and by setting area
                // before jump.
                clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, ClickArea.ClickConfig.DEFAULT)
                        .setOffsetY(-1.0).setOffsetX(-1.0).setClickType(1).setArea(NativeManager.getInstance().getArea(view))
                        .setJump(NativeManager.getInstance().handlerJump(view));
            } catch (Throwable e) {
            }
            clickListener.onClick(view, clickInfo);
        }
    }
}
