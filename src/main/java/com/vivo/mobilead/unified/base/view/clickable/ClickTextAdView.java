/*
 * Text ad view that turns each click into an AdClickInfo with widget-click false, the default
 * config and the view attached. It then notifies the listener if one is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ad.view.AdTextView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ClickTextAdView extends AdTextView implements S1View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 105);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 20);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 87);

    @Override
    public void onClick(View view) {
        // The info is built before the listener check and without a try block, so a failure in
        // create propagates out of onClick.
        AdClickInfo clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, false,
                ClickArea.ClickConfig.DEFAULT).setView(view);

        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickTextAdView(Context paramContext) {
        super(paramContext);
    }
}
