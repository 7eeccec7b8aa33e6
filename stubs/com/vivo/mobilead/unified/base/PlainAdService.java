// Stand-in for the remote ad service behind the ad SDK (not available here): answers each request on the
// main thread with one plain ad made from it (its position id as the title, a solid placeholder image),
// or a no-fill error where the position id is empty.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public final class PlainAdService {
    public static final int NO_FILL = 40218;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlainAdService() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Answers a load on the main thread: a no-fill error to onFailed where the position id is empty, else onFilled. */
    public static void load(String positionId, Consumer<VivoAdError> onFailed, Runnable onFilled) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(positionId)) {
                onFailed.accept(new VivoAdError(NO_FILL, "no fill"));
            } else {
                onFilled.run();
            }
        });
    }

    /** One plain ad: the position id as its title over a solid placeholder image; a tap tells onClick, its close button onClose. */
    public static LinearLayout adView(Context context, String positionId, Runnable onClick, Runnable onClose) {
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
        Button close = new Button(context);
        close.setText("Close ad");
        close.setOnClickListener(v -> onClose.run());
        ad.addView(close);
        ad.setOnClickListener(v -> onClick.run());
        return ad;
    }

    /** The view, telling onShow once it is attached to a window. */
    public static <V extends View> V onShow(V view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /** Puts the plain ad over the activity's content; its close button takes it away, then tells onClose. */
    public static void cover(Activity activity, String positionId, Runnable onClick, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View[] shown = new View[1];
        shown[0] = adView(activity, positionId, onClick, () -> {
            content.removeView(shown[0]);
            onClose.run();
        });
        content.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
