// Stand-in for the ad SDK's public native-express view (the ad service is not available here).
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class VivoNativeExpressView extends FrameLayout {
    public VivoNativeExpressView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
