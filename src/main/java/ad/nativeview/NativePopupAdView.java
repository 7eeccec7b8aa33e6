/*
 * Builds a small floating native ad entirely in code: a white frame with the creative, an ad-label
 * strip, an optional animated border and a close button. initViews creates the views and reads an
 * opacity setting. isValid then reads position and size from adCallback's config and sets this
 * view's layout params. applyLogo or attachMediaView later fills imageContainer with the creative.
 * The showBorder flag set during initViews decides whether isValid adds the border.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import app.toast.DensityUtils;
import app.util.AppLogger;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Popup banner whose geometry and opacity come entirely from adCallback's config.
 */
public class NativePopupAdView extends BannerAdView {

    public FrameLayout contentLayout;
    public AdContainer imageContainer;

    public LinearLayout buttonLayout;
    /**
     * Cleared by initViews when the configured opacity is below 0.5; read by isValid.
     */
    public boolean showBorder = true;

    public NativePopupAdView(@NonNull Context context, @NonNull NativeAdView nativeAdView) {
       
        super(context, nativeAdView);
    }


    @Override
    public void initViews() {
        contentLayout = new FrameLayout(getContext());
        imageContainer = new AdContainer(getContext());
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // These ids are the ones the binder below is given for the description and button views.
        contentLayout.setId(R.id.hv_);
        imageContainer.setId(R.id.dx_);
        buttonLayout.setId(R.id.zhs);

        addView(contentLayout);

        views.add(contentLayout);

        NativeAdBinder.Builder binderBuilder = new NativeAdBinder.Builder(contentLayout);
        binderBuilder.setDescViewId(R.id.dx_);
        binderBuilder.setButtonViewId(R.id.zhs);
        builder = binderBuilder;

        try {
            String ProgressLayout = adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 43));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 255), HexDecryptUtils.decrypt(new byte[]{}, 119) + ProgressLayout);
            // 透明度配置，低于0.5时不显示边框
            if (ProgressLayout != null && !ProgressLayout.isEmpty()) {
                float countdownAnim = Float.parseFloat(ProgressLayout) / 100f;
                if (countdownAnim == 0) {
                    countdownAnim = 1;
                }
                showBorder = countdownAnim >= 0.5f;
                setAlpha(countdownAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getAdTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 88);
    }

    @Override
    public boolean isValid() {
        // 位置和尺寸由配置决定
        int OnAdPresentListener = Integer.parseInt(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 137)));
        int drawable = Integer.parseInt(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 21)));
        int gifBorderWidth = Integer.parseInt(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 162)));
        int CLEAR_TOP = Integer.parseInt(adCallback.getConfig(HexDecryptUtils.decrypt(new byte[]{}, 80)));
        int imgLayoutWidth = DensityUtils.dp2px(getContext(), 2.0F);
        int TimeAlphaAnim = DensityUtils.dp2px(getContext(), 15.0F);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(gifBorderWidth, gifBorderWidth * 6 / 5);
        imageParams.gravity = Gravity.CENTER;
        imageParams.setMargins(imgLayoutWidth, imgLayoutWidth, imgLayoutWidth, imgLayoutWidth);
        // Children are added in order (image container, label strip, border, close button), so the
        // close button draws above all the others.
        contentLayout.addView(imageContainer);

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        contentLayout.addView(buttonLayout, buttonParams);

        addAdLabels(buttonLayout);
        if (showBorder) {
            GifImageView gifImageView = new GifImageView(getContext());
            gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            gifImageView.setBackgroundResource(R.drawable.native_msg_gif_border);
            contentLayout.addView(gifImageView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.native_close);

        // A 15 dp square close button in the top-right corner, inset 2 dp.
        FrameLayout.LayoutParams closeLP = new FrameLayout.LayoutParams(TimeAlphaAnim, TimeAlphaAnim);
        closeLP.gravity = Gravity.RIGHT | Gravity.TOP;
        closeLP.setMargins(imgLayoutWidth, imgLayoutWidth, imgLayoutWidth, imgLayoutWidth);
        contentLayout.addView(closeView, closeLP);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativePopupAdView.this.close();
            }
        });

        // Sizes this view to the configured width and height and offsets it by the configured left
        // and top margins; it always reports the ad as valid.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gifBorderWidth, CLEAR_TOP);
        layoutParams.topMargin = drawable;
        layoutParams.leftMargin = OnAdPresentListener;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // No null check: a null bitmap still adds an empty image view that fills the container.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void attachMediaView(View view) {
        imageContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
