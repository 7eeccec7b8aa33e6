/*
 * Builds a full-screen native ad card from one of two inflated layouts, binds the ad's title,
 * description, button text and the host app's own name, version and icon, and closes itself after
 * a four-second countdown. The SDK is expected to call initViews first, which fills the views and
 * the binder builder and creates the timer. render then starts that timer. applyLogo or
 * attachMediaView then puts the creative into imageContainer, with the ad-label strip laid over
 * its bottom-right corner. close cancels the timer so no tick or finish runs after the view is
 * dismissed.
 */
package ad.nativeview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.welvatia.LoadingAnimView;
import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import app.promo.banner.ConfigManager;
import app.image.loader.ImageLoader;
import app.util.AppLogger;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;

/**
 * Banner view subclass whose fields are shared between initViews, the countdown, the click binding
 * and the media callbacks.
 */
public class NativeCountdownAdView extends BannerAdView {

    /**
     * Inflated layout root; it becomes a child of this view only after initViews completes without
     * the early return.
     */
    public ViewGroup rootView;


    /**
     * Holds the ad image or media view, plus the label strip in its bottom-right corner.
     */
    public AdContainer imageContainer;
    /**
     * Close control that also shows the remaining seconds; it stays hidden until the first
     * qualifying tick makes it visible.
     */
    public TextView countdownView;
    /**
     * Created in code with a fixed id so the binder can resolve it, but attached to the tree only
     * later, by applyLogo or attachMediaView.
     */
    public LinearLayout buttonLayout;

    /**
     * Created in initViews and started in render, so render before initViews leaves it null and
     * nothing counts down.
     */
    public CountDownTimer countDownTimer;

    public NativeCountdownAdView(Context context, NativeAdView nativeAdView) {
       
        super(context, nativeAdView);
    }

    @Override
    public void initViews() {
        // A mode of 0 selects the first layout and container style 0; any other value selects the
        // second layout and style 1.
        int defaultIconWithBtn = ConfigManager.getInstance().getLayoutMode();
        if (defaultIconWithBtn == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fun, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.d80, null);
        }
        TextView titleView = rootView.findViewById(R.id.title_text);
        countdownView = rootView.findViewById(R.id.close_view);
        imageContainer = rootView.findViewById(R.id.dx_);
        TextView descTextView = rootView.findViewById(R.id.z06);
        LoadingAnimView buttonView = rootView.findViewById(R.id.kcq);
        // The button's inner label gets its own id so the binder can look it up by that id.
        buttonView.getLabel().setId(R.id.qjz);
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        buttonLayout.setId(R.id.zhs);

        // These ids must match views that exist under rootView or under buttonLayout once it is
        // attached; the finished builder is handed to the base class through the builder field.
        NativeAdBinder.Builder binderBuilder = new NativeAdBinder.Builder(rootView);
        binderBuilder.setMediaViewId(R.id.qjz);
        binderBuilder.setTitleViewId(R.id.title_text);
        binderBuilder.setIconViewId(R.id.z06);
        binderBuilder.setDescViewId(R.id.dx_);
        binderBuilder.setButtonViewId(R.id.zhs);
        builder = binderBuilder;

        if (defaultIconWithBtn == 0) {
            imageContainer.setStyle(0);
        } else {
            imageContainer.setStyle(1);
        }
        // 广告的倒计时
        countDownTimer = new CountDownTimer(4 * 1000, 100) {
            // Runs 4000 ms after start unless close cancelled the timer first, and removes the ad
            // on its own.
            @Override
            public void onFinish() {
                // 时间归零时主动消失
                NativeCountdownAdView.this.close();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 3950 ms gives 3 and the label shows 4, 950 ms
                // gives 0 and shows 1. A tick at exactly 4000 ms would give 4 and is skipped by
                // the check below.
                millisUntilFinished = millisUntilFinished / 1000;
                if (countdownView != null) {
                    // 小于4秒才显示
                    if (millisUntilFinished < 4) {
                        countdownView.setVisibility(VISIBLE);
                        // 计时0，1，2，3 -> 显示1，2，3，4
                        countdownView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 222) + (millisUntilFinished + 1) + HexDecryptUtils.decrypt(new byte[]{}, 82));
                    }
                }
            }
        };
        View contentLayout = rootView.findViewById(R.id.hv_);

        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setPadding(0, 0, 0, 0);

        // The cast requires this view's parent in the layout to be a FrameLayout; any other parent
        // type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        contentLayout.setLayoutParams(layoutParams);
        views.add(contentLayout);
        // With no ad data, nothing below runs: rootView is never added to this view and no click
        // listeners are bound.
        if (nativeAdView == null) return;

        if (buttonView != null) {
            buttonView.setFillColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 9)));
            buttonView.setRingColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 155)));
        }
        // The names are crossed: title holds the ad description and desc holds the ad title, with
        // a fallback string when the title is empty.
        String title = !TextUtils.isEmpty(nativeAdView.getDesc()) ? nativeAdView.getDesc() : "";
        String desc = !TextUtils.isEmpty(nativeAdView.getTitle()) ? nativeAdView.getTitle() : HexDecryptUtils.decrypt(new byte[]{}, 58);
        String buttonText = !TextUtils.isEmpty(nativeAdView.getButtonText()) ? nativeAdView.getButtonText() : HexDecryptUtils.decrypt(new byte[]{}, 18);
        if (titleView != null) {
            if (!TextUtils.isEmpty(desc)) {
                titleView.setText(desc);
            }
        }
        // The description line prefers the ad description and falls back to the ad title, so it
        // can repeat the title text.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
            String tips = !TextUtils.isEmpty(title) ? title : desc;
            descTextView.setVisibility(VISIBLE);
            descTextView.setText(tips);
        }
        // Image area and button are registered in views next to the content layout added earlier.
        views.add(imageContainer);
        views.add(buttonView);
        buttonView.getLabel().setText(buttonText);
        fillAppInfo();

        // Listeners are bound after the label text is set, and before rootView is attached.
        bindClickListeners(buttonView);
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 74));
        // rootView is inflated with a null parent, so it gets its match-parent size only here.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams1);
    }

    @Override
    public String getAdTag() {
        return HexDecryptUtils.decrypt(new byte[]{}, 12);
    }

    public final void bindClickListeners(LoadingAnimView buttonView) {
        // 整个广告的大面区域
        setOnClickListener(new OnClickListener() {
            // A click listener with an empty body makes the whole card take taps without doing
            // anything, so only the bound ad views and the close control react.
            @Override
            public void onClick(View v) {
                // 不可点击
            }
        });
        // 广告的关闭按钮
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeCountdownAdView.this.close();
            }
        });
        // Ties the button label to download progress updates from the base class.
        bindDownloadProgress(buttonView.getLabel());
    }

    /**
     * The timer is cancelled before the base close runs, so a pending onFinish cannot call close a
     * second time.
     */
    @Override
    public void close() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.close();
    }

    @Override
    public boolean isValid() {
        // Fills the parent and centres the card, and always reports the ad as valid.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;
        setLayoutParams(rootParams);
        return true;
    }

    /**
     * Shows this app's own label, version name and launcher icon, read from PackageManager for its
     * own package name.
     */
    public final void fillAppInfo() {
        TextView appName = rootView.findViewById(R.id.app_name);
        TextView appVersion = rootView.findViewById(R.id.app_version);
        ImageView appIcon = rootView.findViewById(R.id.app_icon);
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            // A labelRes of 0 makes getString throw Resources.NotFoundException, which the catch
            // below does not handle.
            appName.setText(getContext().getResources().getString(labelRes));
            appVersion.setText(info.versionName);
            appIcon.setImageDrawable(info.applicationInfo.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render(AdHost adHost, String configId) {
        super.render(adHost, configId);
        // The countdown starts only after the base class has rendered, so it measures time on
        // screen.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // A missing logo reports an event when a load-image timeout is set (not -1), and otherwise
        // reports a LOAD_FAILED action for a configured id. It then clears loaded and adds no
        // views.
        if (bitmap == null) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 113));
            int loadImageTimeout = adCallback.getLoadImageTimeout();
            if (loadImageTimeout != -1) {
                adCallback.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 121), "");
            } else {
                String configId = adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[]{}, 171));
                AdCallback.reportAction(configId, AdCallback.AdActionType.LOAD_FAILED, adCallback.getExtras());
            }
            this.loaded = false;
            return;
        }
        ImageView imageView = new ImageView(getContext());

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.ef_);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // 尺寸小于150像素时，使用原始的尺寸
        if (bitmapWidth < 150 || bitmapHeight < 150) {
            layoutParams.width = bitmapWidth;
            layoutParams.height = bitmapHeight;
        }
        float ratio;
        // Only landscape bitmaps change the container's aspect ratio; 640x360 gives 1.7777778.
        // Square or portrait images keep the ratio set by the container's style.
        if (bitmapWidth > bitmapHeight) {
            ratio = bitmapWidth * 1.0f / bitmapHeight;
            imageContainer.setAspectRatio(ratio);
        }
        imageContainer.addView(imageView, layoutParams);

        // Added after the image so the label strip draws on top of it in the bottom-right corner.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        imageContainer.addView(buttonLayout, buttonParams);

        addAdLabels(buttonLayout);
    }

    /**
     * Puts a cover image and the p2w overlay, scaled FIT_XY, into the container; the overlay is
     * added second so it draws above the image. When neither a bitmap nor a first image URL is
     * available, nothing is added.
     */
    public final void loadCoverImage(AdContainer imageContainer, Bitmap bitmap) {
        if (bitmap != null) {
            imageContainer.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView gifImageView = new ImageView(getContext());
            gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            gifImageView.setImageResource(R.drawable.p2w);
            imageContainer.addView(gifImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String imgUrl = getFirstImageUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageView imageView = createImageView(getContext(), null);
                imageContainer.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView gifImageView = new ImageView(getContext());
                gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                gifImageView.setImageResource(R.drawable.p2w);
                imageContainer.addView(gifImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The image view already sits under the overlay, so a successful load only has to
                // set its bitmap.
                ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // Without a callback, or with a null bitmap, the image view is left empty
                        // and only a log line is written.
                        if (adCallback == null) {
                            AppLogger.logError(Base64DecryptUtils.decrypt(new byte[]{}, 126), Base64DecryptUtils.decrypt(new byte[]{}, 83));
                            return;
                        }
                        if (bitmap == null) {
                            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 186), HexDecryptUtils.decrypt(new byte[]{}, 98));
                            return;
                        }
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 171));
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure2(String url, String errMsg) {
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 142), HexDecryptUtils.decrypt(new byte[]{}, 13) + errMsg);
                    }
                };
                loadImage(imgUrl, imageLoadCallback);
            }
        }
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 127));
    }

    @Override
    public void attachMediaView(View subView) {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Fixed 4:3 aspect ratio for media creatives.
        float ratio = 1.3333334f;
        imageContainer.setAspectRatio(ratio);
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 133), HexDecryptUtils.decrypt(new byte[]{}, 2) + ratio);
        // 加载第一张图片，显示出来
        loadCoverImage(imageContainer, null);
        // Stacking order is cover image, overlay, media view, then label strip, so each later view
        // draws over the earlier ones.
        imageContainer.addView(subView, layoutParams);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        imageContainer.addView(buttonLayout, buttonParams);

        addAdLabels(buttonLayout);
    }
}
