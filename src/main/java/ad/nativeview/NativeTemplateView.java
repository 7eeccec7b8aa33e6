/*
 * Builds a native-ad card in code by overriding methods of its base view. initViews makes the
 * views, isValid sets the card's layout and adds the ad labels, and applyLogo and attachMediaView
 * fill the picture slot. The card is a row: a picture, a column of title, description, button and
 * label strip, and a close button. Subclasses such as the popup change only the layout, reaching
 * the parts through the public fields.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import ads.banner.view.BannerAdView;
import app.toast.DensityUtils;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;

/** The default native-ad template: picture, title, text and button in a row, with the ad labels and a close button. */
public class NativeTemplateView extends BannerAdView {
    /**
     * Set by initViews and null until then, so isValid, applyLogo and attachMediaView depend on
     * initViews having run first.
     */
    public LinearLayout contentLayout;
    public AdContainer imageContainer;
    public LinearLayout labelLayout;

    public NativeTemplateView(Context context, NativeAdView nativeAdView) {
        super(context, nativeAdView);
    }

    public int dp(float value) {
        // Converts density-independent pixels to pixels for this view's display.
        return DensityUtils.dpToPx(getContext(), value);
    }

    public TextView text(int id, String value, int color) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(value);
        view.setTextColor(color);
        return view;
    }

    @Override
    public void initViews() {
        contentLayout = new LinearLayout(getContext());
        // These ids let the binder built below find parts of the card.
        contentLayout.setId(R.id.hv_);
        contentLayout.setBackgroundColor(Color.WHITE);
        imageContainer = new AdContainer(getContext());
        imageContainer.setId(R.id.dx_);
        imageContainer.setAspectRatio(1.6f);
        // A fixed 96 dp width with content height; the container is given an aspect ratio of 1.6.
        contentLayout.addView(imageContainer, new LinearLayout.LayoutParams(dp(96), LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(R.id.title_text, nativeAdView.getTitle(), Color.BLACK));
        texts.addView(text(R.id.z06, nativeAdView.getDesc(), Color.DKGRAY));
        String button = nativeAdView.getButtonText();
        // An empty or null button text from the ad falls back to "Open".
        TextView buttonView = text(R.id.qjz, TextUtils.isEmpty(button) ? "Open" : button, Color.WHITE);
        buttonView.setBackgroundColor(Color.rgb(0, 120, 215));
        texts.addView(buttonView);
        labelLayout = new LinearLayout(getContext());
        labelLayout.setId(R.id.zhs);
        texts.addView(labelLayout);
        // Zero width with weight 1 gives the text column all the width left after the picture and
        // the 24 dp close button.
        contentLayout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView closeView = new ImageView(getContext());
        closeView.setId(R.id.close_view);
        closeView.setImageResource(R.drawable.native_close);
        // The close button calls this view's own close.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        contentLayout.addView(closeView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The binder is built on the card and handed to the inherited builder field. The card and
        // the button are then added to the inherited views list.
        NativeAdBinder.Builder binderBuilder = new NativeAdBinder.Builder(contentLayout);
        binderBuilder.setTitleViewId(R.id.title_text).setDescViewId(R.id.dx_).setMediaViewId(R.id.qjz).setButtonViewId(R.id.zhs);
        builder = binderBuilder;
        views.add(contentLayout);
        views.add(buttonView);
    }

    @Override
    public String getAdTag() {
        return "template";
    }

    @Override
    public boolean isValid() {
        // Full width and content height, pinned to the bottom of the parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Labels are added here, into the strip made in initViews, rather than in initViews
        // itself.
        addAdLabels(labelLayout);
        return true;
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // The bitmap's image view fills the picture slot; attachMediaView fills the same slot with
        // a media view instead.
        imageContainer.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void attachMediaView(View mediaView) {
        imageContainer.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
