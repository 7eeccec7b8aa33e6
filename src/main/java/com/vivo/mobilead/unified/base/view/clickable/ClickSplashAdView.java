/*
 * Splash click view on AdClickView. When a listener is set, it passes the listener an AdClickInfo
 * with the touch coordinates, widget-click true, the default config and the clicked view attached.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S6View;

public class ClickSplashAdView extends AdClickView implements S6View {
    private String tag = HexDecryptUtils.decrypt(new byte[]{-83}, 156);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 253);
    private String note = HexDecryptUtils.decrypt(new byte[]{-68}, 137);

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // There is no try block or empty fallback, so if create throws, onClick throws and the
            // listener is skipped. The view is attached in place of jump and area.
            AdClickInfo clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true,
                    ClickArea.ClickConfig.DEFAULT).setView(view);
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickSplashAdView(Context paramContext) {
        super(paramContext);
    }
}
