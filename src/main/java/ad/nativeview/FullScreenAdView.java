/*
 * Builds a full-screen native ad inside a banner-style view. initViews inflates one of two layouts
 * chosen from the callback's layout variant, fills the title, description and button text, and
 * records in a binder which child views hold which ad parts. attachMediaView or applyLogo then
 * stacks a background image, the ad content and a bottom-right label strip inside the media
 * container. render shows the close button after a delay and starts a pulsing scale animation.
 * close releases the background bitmap. rootView, container, contentLayout and closeView are only
 * set by initViews, so it must run before render, attachMediaView or applyLogo.
 */
package ad.nativeview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import app.image.loader.ImageLoader;
import app.util.AppLogger;

public class FullScreenAdView extends BannerAdView {
    /**
     * Layout resource picked by setupLayout from layoutVariant; it is inflated once per
     * setupLayout call.
     */
    public int layoutRes;
    public View rootView;
    public ImageView closeView;
    /**
     * Bitmap owned by this view and recycled in close(), so it must not still be drawn anywhere
     * after close.
     */
    public Bitmap blurBitmap;
    public AdContainer container;
    public LinearLayout contentLayout;
    public TextView titleView, actionButton;
    public TextView descView;
    /**
     * Variant actually in use; any unknown value from the callback is replaced by VARIANT_ONE, and
     * decorateText checks it.
     */
    public int layoutVariant;
    private static final int VARIANT_ONE = 16;
    private static final int VARIANT_TWO = 17;


    public FullScreenAdView(@NonNull Context context, @NonNull NativeAdView nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Used when the ad offers only a logo bitmap, which must be non-null because it is copied at
     * once. Children are added as background first, then the logo, then the label strip, because
     * later children draw above earlier ones. Only one of applyLogo or attachMediaView should run
     * per view, since contentLayout can have only one parent.
     */
    @Override
    public void applyLogo(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ef_);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        // A separate mutable copy, so recycling blurBitmap in close() leaves the bitmap shown by
        // the logo image view intact.
        blurBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillBackground(container, blurBitmap);
        container.addView(imageView, imageParams);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(contentLayout, buttonParams);
        addAdLabels(contentLayout);
    }


    /**
     * Picks one of three cases. A given bitmap is shown at once under a stretched overlay
     * drawable. If there is no bitmap but the ad has an image URL, the same two views are added
     * empty and filled when loading finishes. With neither, the container just gets a flat colour.
     * The parameter shadows the field of the same name.
     */
    public final void fillBackground(AdContainer container, Bitmap blurBitmap) {
        final ImageView blurView;
        if (blurBitmap != null) {
            blurView = createImageView(getContext(), blurBitmap);
            container.addView(blurView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView backgroundView = new ImageView(getContext());
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundView.setImageResource(R.drawable.p2w);
            container.addView(backgroundView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            String imageUrl = getFirstImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Created empty so it takes its place in the stacking order now, below the
                // overlay; the load callback sets its bitmap later.
                blurView = createImageView(getContext(), null);
                container.addView(blurView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ImageView backgroundView = new ImageView(getContext());
                backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundView.setImageResource(R.drawable.p2w);
                container.addView(backgroundView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onFailure2(String url, String error) {
                        // With no ad callback set, the handler only logs and leaves the views
                        // untouched.
                        if (getAdCallback() == null) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 221),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 176));
                            return;
                        }
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 4),
                                HexDecryptUtils.decrypt(new byte[]{}, 93) + error);
                        // On failure blurView stays empty and the container falls back to a solid
                        // colour.
                        container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 94)));
                    }

                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        if (getAdCallback() == null) {
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 227),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 18));
                            return;
                        }
                        // A success with a null bitmap is handled like a failure: solid colour, no
                        // image.
                        if (bitmap == null) {
                            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 219),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 7));
                            container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 249)));
                            return;
                        }

                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 186),
                                Base64DecryptUtils.decrypt(new byte[]{}, 200));
                        // Qualified with the outer instance because the parameter shadows the
                        // field; storing it here lets close() recycle the loaded bitmap.
                        FullScreenAdView.this.blurBitmap = bitmap;
                        blurView.setImageBitmap(bitmap);
                    }
                });
            } else {
                container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 76)));
            }
        }

        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 160),
                Base64DecryptUtils.decrypt(new byte[]{}, 105));

    }


    /**
     * For example, a callback value of 17 selects u41. A value of 5 reports an event, is forced to
     * 16 and selects fhe. rootView can only be found after the inflated layout has been added to
     * this view.
     */
    public final void setupLayout() {
        layoutVariant = adCallback.getLayoutVariant();
        switch (layoutVariant) {
            case VARIANT_ONE:
                layoutRes = R.layout.fhe;
                break;
            case VARIANT_TWO:
                layoutRes = R.layout.u41;
                break;
            default:
                layoutVariant = VARIANT_ONE;
                adCallback.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 165),
                        HexDecryptUtils.decrypt(new byte[]{}, 47));
                layoutRes = R.layout.fhe;
                break;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Inflated with no parent, so the centred match-width params passed to addView decide its
        // size.
        View inflate = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        addView(inflate, params);
        setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 203)));
        rootView = findViewById(R.id.hv_);

    }

    /**
     * Always reports the view as valid; its only side effect is to make this view fill its parent,
     * centred.
     */
    @Override
    public boolean isValid() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
        return true;
    }

    /**
     * A positive interval shows the close button that many milliseconds later, through a Handler
     * bound to the calling thread's looper, so this must run on a looper thread. Zero or a
     * negative value shows it at once. The button area then pulses from scale 1 to 0.8 and back,
     * over 1000 ms per cycle, without end.
     */
    @Override
    public void render(AdHost adHost, String positionId) {
        super.render(adHost, positionId);
        int intervalOrDefault = getIntervalOrDefault(adCallback);
        if (intervalOrDefault > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCloseView().setVisibility(VISIBLE);
                }
            }, intervalOrDefault);
        } else {
            closeView.setVisibility(VISIBLE);
        }
        View viewById = rootView.findViewById(R.id.btn_layout);
        AnimatorSet animatorSet = new AnimatorSet();
        // Kept in the inherited animator field as well as used locally.
        animator = animatorSet;
        ObjectAnimator animX = ObjectAnimator.ofFloat(viewById, Base64DecryptUtils.decrypt(new byte[]{}, 231), 1f, 0.8f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(viewById, Base64DecryptUtils.decrypt(new byte[]{}, 108), 1f, 0.8f, 1f);
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animY.setRepeatCount(ValueAnimator.INFINITE);
        // The duration set on the AnimatorSet applies to both child animators, so the two axes
        // stay in step.
        animatorSet.setDuration(1000);
        animatorSet.play(animX).with(animY);
        animatorSet.start();
    }

    @Override
    public void close() {
        super.close();
        // The isRecycled check and the reset to null keep a second close() from recycling the same
        // bitmap twice.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    @Override
    public String getAdTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 7);
    }

    private ImageView getCloseView() {
        return closeView;
    }

    private AdCallback getAdCallback() {
        return adCallback;
    }

    private NativeAdView getAdInfo() {
        return nativeAdView;
    }

    private NativeAdView getAdItem() {
        return nativeAdView;
    }

    private NativeAdView getAdData() {
        return nativeAdView;
    }

    private NativeAdView getAdEntry() {
        return nativeAdView;
    }

    private View getRootLayout() {
        return rootView;
    }

    // Splits four-character labels in the middle when the default layout is in use
    public final String decorateText(String text) {
        // Applies only to texts of exactly four characters while variant 16 is active. A text ABCD
        // becomes AB, then the inserted string, then CD. A three- or five-character text, or
        // variant 17, is returned unchanged, and null passes through.
        if (!TextUtils.isEmpty(text) && text.length() == 4 && layoutVariant == 16) {
            return text.substring(0, 2) + Base64DecryptUtils.decrypt(new byte[]{}, 36) + text.substring(2);
        }
        return text;
    }

    @Override
    public void initViews() {
        // Must come first, because the binder and every findViewById below need rootView and the
        // inflated children.
        setupLayout();
        NativeAdBinder.Builder builder = new NativeAdBinder.Builder(rootView);
        builder.setMediaViewId(R.id.qjz);
        builder.setDescViewId(R.id.dx_);
        builder.setButtonViewId(R.id.zhs);
        builder.setTitleViewId(R.id.title_text);
        builder.setIconViewId(R.id.z06);
        this.builder = builder;
        closeView = findViewById(R.id.close_view);
        contentLayout = new LinearLayout(getContext());
        titleView = findViewById(R.id.title_text);
        // Fields reuse the binder's ids: container shares the description-view id, descView the
        // icon id, actionButton the media-view id, and contentLayout is given the button id.
        container = findViewById(R.id.dx_);
        descView = findViewById(R.id.z06);
        actionButton = findViewById(R.id.qjz);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setId(R.id.zhs);
        // Views gathered in the inherited views list; titleView is added further down only if the
        // layout has one.
        views.add(rootView);
        views.add(container);
        views.add(actionButton);

        String desc = !TextUtils.isEmpty(nativeAdView.getDesc()) ? nativeAdView.getDesc() : "";
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        } else {
            // INVISIBLE rather than GONE, so the description's space in the layout is kept.
            descView.setVisibility(View.INVISIBLE);
        }

        String buttonText = nativeAdView.getButtonText();
        // Both the ad's own text and the built-in default go through decorateText, so
        // four-character labels are split either way.
        String finalButtonText = !TextUtils.isEmpty(buttonText) ? decorateText(buttonText) : decorateText(Base64DecryptUtils.decrypt(new byte[]{}, 71));

        actionButton.setText(finalButtonText);
        if (titleView != null) {
            String title = !TextUtils.isEmpty(nativeAdView.getTitle()) ? nativeAdView.getTitle() : HexDecryptUtils.decrypt(new byte[]{}, 242);
            titleView.setText(title);
            views.add(titleView);
        }
        bindListeners(actionButton);
        // Hidden until render's timer, or render itself, makes it visible.
        closeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets a fixed 1.6 aspect ratio on the container and logs it. The background comes from the
     * ad's big bitmap, or from its image URL when that bitmap is null.
     */
    @Override
    public void attachMediaView(View adView) {
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        container.setAspectRatio(1.6f);
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 54),
                Base64DecryptUtils.decrypt(new byte[]{}, 224) + 1.6f);
        // Not copied or stored in the field, so close() does not recycle this bitmap.
        Bitmap image = nativeAdView.getBigBitmap();
        fillBackground(container, image);
        // A ConstraintLayout is added with its own layout params; any other view is stretched to
        // fill the container, centred.
        if (adView instanceof ConstraintLayout) {
            container.addView(adView);
        } else {
            container.addView(adView, imageParams);
        }
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(contentLayout, buttonParams);
        addAdLabels(contentLayout);

    }

    public final void bindListeners(TextView button) {
        // Setting a listener makes this view clickable, so taps on the empty full-screen area are
        // consumed here and do not reach views beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Button text follows download state, but only when the ad has its own button text and a
        // button was passed. Finishing and installing show built-in labels, a failure restores the
        // ad's original text, and progress updates are ignored.
        nativeAdView.setDownloadListener(new AdActionType.AdDownloadListener() {
            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(getAdEntry().getButtonText())) {
                    if (button != null) {
                        button.setText(decorateText(HexDecryptUtils.decrypt(new byte[]{}, 124)));
                    }
                }
            }

            @Override
            public void downloadFailed(int progress, String error) {
                if (!TextUtils.isEmpty(getAdData().getButtonText())) {
                    if (button != null) {
                        button.setText(decorateText(getAdInfo().getButtonText()));
                    }
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(getAdItem().getButtonText())) {
                    if (button != null) {
                        button.setText(decorateText(HexDecryptUtils.decrypt(new byte[]{}, 127)));
                    }
                }
            }

            @Override
            public void downloadActive(int progress) {

            }
        });

        // Resizes the image view until it covers the whole root view
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass compares the image view with the root. If it is smaller in
                // either dimension it is resized to the root's size, which triggers another pass.
                // Once it is at least as large, the listener removes itself. For example, a
                // 1080x1600 image under a 1080x1920 root is set to 1080x1920, and on the next pass
                // the listener is removed.
                int adViewWidth = getRootLayout().getWidth(), adViewHeight = getRootLayout().getHeight();
                View imageView = getRootLayout().findViewById(R.id.q8p);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                int imageViewWidth = imageView.getWidth(), imageViewHeight = imageView.getHeight();
                if (imageViewWidth < adViewWidth || imageViewHeight < adViewHeight) {
                    layoutParams.width = adViewWidth;
                    layoutParams.height = adViewHeight;
                    imageView.setLayoutParams(layoutParams);
                } else {
                    getRootLayout().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // The close button goes through this view's close(), so the bitmap cleanup above runs as
        // well as the parent's.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenAdView.this.close();
            }
        });

    }
}
