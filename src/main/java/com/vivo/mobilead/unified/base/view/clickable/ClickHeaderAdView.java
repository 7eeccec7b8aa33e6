/*
 * Reports clicks on an ad header view by filling in an AdClickInfo one field at a time. It sets
 * the raw and local coordinates, widget-click true, the default config and the clicked view
 * itself. No NativeManager lookup is made, so no jump or area is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdHeaderView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ClickHeaderAdView extends AdHeaderView implements S9View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 40);
    private String mark = HexDecryptUtils.decrypt(new byte[]{36}, 16);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 29);

    @Override
    public void onClick(View view) {
        // This uses setters instead of AdClickInfo.create and has no try block, so a failure in
        // any setter reaches the caller.
        AdClickInfo clickInfo = new AdClickInfo().setRawX(rawClickX)
                .setRawY(rawClickY).setX(clickX).setY(clickY).setWidgetClick(true)
                .setClickConfig(ClickArea.ClickConfig.DEFAULT).setView(view);
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickHeaderAdView(Context paramContext) {
        super(paramContext);
    }
}
