/*
 * An AdInstallView that implements S2View and reports clicks with extra fields. onClick runs only
 * when a listener is set. It first calls onPreClick, then builds an AdClickInfo from the inherited
 * touch coordinates plus an extra code, extra values, and NativeManager's area and jump for the
 * view, and finally notifies the listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

public class ClickableAdBaseView extends com.vivo.mobilead.unified.base.view.AdInstallView implements S2View {
    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 90);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 58);
    private String thirdDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 119);

    /**
     * This call goes through the two-argument constructor and then the three-argument one, which
     * is the only one that calls super.
     */
    public ClickableAdBaseView(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View v) {
        // Both onPreClick and the info building are skipped entirely when no listener is attached.
        if (clickListener != null) {
            // onPreClick runs before the info is built, so anything it changes on this view is in
            // place before the touch fields are read.
            onPreClick(v);
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // The fifth argument is true. The extra code is 1 and withExtraValue is called
                // twice with -1.0. Area is resolved before jump, and a throw from either leaves
                // the empty default from the line above.
                adClickInfo = AdClickInfo.create(rawTouchX
                        , rawTouchY
                        , localTouchX
                        , localTouchY
                        , true
                        , ClickArea.ClickConfig.config)
                        .withExtraCode(1)
                        .withExtraValue(-1.0)
                        .withExtraValue(-1.0)
                        .withArea(NativeManager.getInstance().getArea(v))
                        .withJump(NativeManager.getInstance().handlerJump(v));
            } catch (Throwable ignore) {

            }
            clickListener.onAdClick(v, adClickInfo);
        }
    }

    public ClickableAdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instance fields declared above are initialized during this super call's return path, for all
     * three constructors.
     */
    public ClickableAdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
