// Stand-in for the remote ad service behind the ad SDK (not available here): answers each request on the
// main thread with one plain ad made from it (its position id as the title, a solid placeholder image),
// or a no-fill error where the position id is empty.
package com.vivo.mobilead.unified.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlainAdService {
    public static final int NO_FILL = 40218;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlainAdService() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The request's error, or null where the service fills it. */
    public static VivoAdError check(String positionId) {
        return TextUtils.isEmpty(positionId) ? new VivoAdError(NO_FILL, "no fill") : null;
    }

    /** One plain ad: the position id as its title over a solid placeholder image; a close button where asked. */
    public static LinearLayout adView(Context context, String positionId, View.OnClickListener onClose) {
        LinearLayout ad = new LinearLayout(context);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(positionId);
        title.setTextColor(Color.BLACK);
        ad.addView(title);
        View image = new View(context);
        image.setBackgroundColor(Color.rgb(64, 128, 192));
        ad.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        if (onClose != null) {
            Button close = new Button(context);
            close.setText("Close ad");
            close.setOnClickListener(onClose);
            ad.addView(close);
        }
        return ad;
    }
}
