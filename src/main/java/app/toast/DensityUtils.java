/*
 * Converts dp to pixels for the current screen; dp and dp2px simply call dpToPx.
 */
package app.toast;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 2.75 is 8.25, plus 0.5 gives 8.75, cast to 8.
        return (int) (dp * scale + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
