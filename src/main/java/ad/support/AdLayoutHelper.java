package ad.support;

import android.view.View;
import android.view.ViewTreeObserver;

import app.util.AppLogger;

/** Layout helpers for the ad views. */
public class AdLayoutHelper {
    /** Logs the view's width once it has been laid out. */
    public static void observeLayoutWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppLogger.logDebug("AdLayoutHelper", "laid out " + view + " width " + view.getWidth());
            }
        });
    }
}
