/*
 * Handles clicks on a banner install view. Only when a listener is set does it run onPreClick on
 * the click target, build an AdClickInfo with widget-click true, offsets of -1.0 and
 * NativeManager's jump and area, and pass that info on. If the build throws, the listener gets an
 * empty AdClickInfo instead.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.view.AdInstallView;

public class ClickBannerAdView extends AdInstallView implements S9View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 143);
    private String mark = HexDecryptUtils.decrypt(new byte[]{125}, 73);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 52);

    @Override
    public void onClick(View view) {
        // The whole path, onPreClick included, is skipped when no listener is registered.
        if (clickListener != null) {
            // This runs before the info is built and outside the try block, so it happens even if
            // building later fails, and its own exceptions leave onClick.
            onPreClick(clickTarget);
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // Both offsets are forced to -1.0 here, which the image views leave unset.
                adClickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true,
                        ClickArea.ClickConfig.DEFAULT).setOffsetX(-1.0).setOffsetY(-1.0).setJump(NativeManager.getInstance().handlerJump(view))
                        .setArea(NativeManager.getInstance().getArea(view));
            } catch (Throwable throwable) {

            }
            clickListener.onClick(view, adClickInfo);
        }
    }

    public ClickBannerAdView(Context paramContext) {
        super(paramContext);
    }
}
