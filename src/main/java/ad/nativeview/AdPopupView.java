/*
 * Turns the default template into a centred popup by overriding only its layout step.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import sdk.ads.core.nativead.NativeAdView;

/** The native interstitial: the template as a popup in the middle of a dimmed screen, its picture on top. */
public class AdPopupView extends NativeTemplateView {
    public AdPopupView(Context context, NativeAdView nativeAdView) {
        super(context, nativeAdView);
    }

    @Override
    public String getAdTag() {
        return "popup";
    }

    @Override
    public boolean isValid() {
        // Alpha 128 of 255 dims whatever lies below to about half.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Vertical orientation stacks the picture above the texts and the close button, instead of
        // the base template's row.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is four fifths of the screen width, for example 864 px on a 1080 px wide
        // screen. It is as tall as its content and centred both ways.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Full width replaces the base template's fixed 96 dp width.
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addAdLabels(labelLayout);
        return true;
    }
}
