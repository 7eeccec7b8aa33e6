/*
 * Builds a banner view from a native ad source and puts it on screen once its creative is ready.
 * The creative comes from one of three places: the ad's own media view, a big bitmap already
 * cached on the ad source, or the first usable image URL, which is fetched asynchronously. The
 * `loaded` flag (inherited) gates showing. A doShow call made before loading finishes is parked in
 * showHost and replayed by the image callback. Rendering runs the callback's config checks, then
 * hands the view to the given AdHost, or registers it with AdManager2 when there is no host.
 */
package ads.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import java.util.List;

import app.toast.DensityUtils;
import app.image.loader.ImageLoader;
import app.util.AppLogger;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdView;

/**
 * Holds the state shared between doShow and the image-load callback, so a show request that
 * arrives before `loaded` becomes true is not lost.
 */
public abstract class BannerAdView extends BaseAdView {

    // the host of a show asked for while the big image was still loading
    private AdHost showHost;

    public BannerAdView(@NonNull Context context , NativeAdView nativeAdSource) {
        this(context, null, nativeAdSource);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdView nativeAdSource) {
        this(context, attrs, 0, nativeAdSource);
    }

    /**
     * Loading starts during construction and passes a null host. A render that is triggered
     * directly from this load can only reach a host through showHost; otherwise it falls back to
     * AdManager2 registration.
     */
    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdView nativeAdSource) {
        super(context, attrs, defStyleAttr, nativeAdSource);
        if (isValid()) {
            loadAd(null);
        }
    }

    /**
     * 绑定下载进度显示
     *
     * @param textView 文本控件
     */
    public void bindDownloadProgress(TextView textView) {
        // Each download state rewrites the given TextView, and a null TextView turns every
        // callback into a no-op.
        nativeAdView.setDownloadListener(new AdActionType.AdDownloadListener() {

            @Override
            public void appInstalled() {
                if (textView != null) {
                    textView.setText(HexDecryptUtils.decrypt(new byte[] {}, 189));
                }
            }

            @Override
            public void downloadActive(int i) {
                if (textView != null) {
                    // The progress label is a fixed prefix, then the integer i, then a fixed
                    // suffix, so an i of 40 shows as prefix + "40" + suffix.
                    textView.setText(Base64DecryptUtils.decrypt(new byte[] {}, 242) + i + HexDecryptUtils.decrypt(new byte[] {}, 40));
                }
            }

            @Override
            public void downloadFailed(int i, String s) {
                // On failure the ad's button text is restored only if it is non-empty; otherwise
                // the last progress text stays.
                if (textView != null && !TextUtils.isEmpty(nativeAdView.getButtonText())) {
                    textView.setText(nativeAdView.getButtonText());
                }
            }

            @Override
            public void downloadFinished() {
                if (textView != null) {
                    textView.setText(HexDecryptUtils.decrypt(new byte[] {}, 79));
                }
            }
        });
    }

    /**
     * Returns the first non-empty entry of the image list and falls back to the icon URL when the
     * list is null, empty or holds only empty strings. For ["", "b"] it returns "b"; for [""] it
     * returns the icon URL, which may itself be null. It returns null when there is no ad source.
     */
    public String getFirstImageUrl() {
        if (nativeAdView != null) {
            List<String> imageList = nativeAdView.getImageList();
            if (imageList != null && imageList.size() > 0) {
                for (String url : imageList) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return nativeAdView.getIconUrl();
        }

        return null;
    }

    /**
     * Tries two registerView overloads in separate try blocks, so a failure in the first one, such
     * as a ClassCastException when the binder's layout params are not FrameLayout params, does not
     * stop the second. Exceptions are only logged.
     */
    @Override
    public void bindAdBinder(NativeAdBinder binder) {
        try {
            nativeAdView.registerView(binder, views, (FrameLayout.LayoutParams) binder.getView().getLayoutParams());
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[] {}, 149), Base64DecryptUtils.decrypt(new byte[] {}, 6), e);
        }
        try {
            nativeAdView.registerView((ViewGroup) binder.getView(), views, binder.getView().getLayoutParams());
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[] {}, 141), Base64DecryptUtils.decrypt(new byte[] {}, 45), e);
        }
    }

    /**
     * Appends up to two children in order: a source text label, added only when the ad source text
     * is non-empty, and then a logo image, which is always added. A missing ad source adds
     * nothing.
     */
    public void addAdLabels(LinearLayout layout) {
        if (nativeAdView == null) {
            return;
        }
        if (!TextUtils.isEmpty(nativeAdView.getAdSource())) {
            TextView textView = new TextView(getContext());
            textView.setId(R.id.tv_source);
            textView.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[] {}, 116)));
            textView.setText(nativeAdView.getAdSource());
            textView.setPadding(DensityUtils.dpToPx(getContext(), 5.0F), 0, DensityUtils.dpToPx(getContext(), 5.0F), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(10.0F);
            textView.setText(nativeAdView.getAdSource());
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ImageView imageView = new ImageView(getContext());
        int height = DensityUtils.dpToPx(getContext(), 15.0F);
        int width;
        // When the ad supplies a logo, the width follows its aspect ratio: a 60x20 bitmap with a
        // 45 px label height gives 60 * 45 / 20 = 135 px.
        if (nativeAdView.getAdLogo() != null) {
            Bitmap bitmap = nativeAdView.getAdLogo();
            // scale the logo to the label height, keeping its aspect ratio
            width = bitmap.getWidth() * height / bitmap.getHeight();
            imageView.setImageBitmap(bitmap);
        } else {
            // Without an ad logo, a bundled drawable is shown in a fixed 30dp-wide slot.
            width = DensityUtils.dpToPx(getContext(), 30.0F);
            imageView.setImageResource(R.drawable.tkp);
        }

        imageView.setId(R.id.nj8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dpToPx(getContext(), 15.0F));
        params.leftMargin = DensityUtils.dpToPx(getContext(), 10.0F);
        layout.addView(imageView, params);
    }

    /**
     * Only negative values are replaced: -1 becomes 1000, while 0 and positive values are returned
     * unchanged.
     */
    public int getIntervalOrDefault(AdCallback adCallback) {
        int interval = adCallback.getInt(HexDecryptUtils.decrypt(new byte[] {}, 54));
        if (interval < 0) {
            interval = 1000;
        }
        return interval;
    }

    public void loadImage(String url, ImageLoader.ImageLoadCallback callback) {
        ImageLoader.getDefaultLoader().loadImage(getContext(), url, callback);
    }

    @Override
    public void render(AdHost adHost, String adId) {
        // Config checks run only when a callback is attached. Status -1 sends a TOAST report. Any
        // other status resets the callback unless at least one of the four config keys matches its
        // expected value, compared case-insensitively.
        if (adCallback != null) {
            adCallback.prepare();
            adCallback.loadConfig();
            if (adCallback.getStatus() != -1) {
                if (!HexDecryptUtils.decrypt(new byte[] {}, 0).equalsIgnoreCase(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 49)))
                        && !HexDecryptUtils.decrypt(new byte[] {}, 166).equalsIgnoreCase(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 76)))
                        && !Base64DecryptUtils.decrypt(new byte[] {}, 116).equalsIgnoreCase(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 57)))
                        && !Base64DecryptUtils.decrypt(new byte[] {}, 61).equalsIgnoreCase(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 160)))) {
                    adCallback.reset();
                }
            } else {
                AdCallback.report(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 75)), AdCallback.AdActionType.TOAST, adCallback.getSource());
            }
        }
        // Attaching is separate from the config checks, so it happens even with no callback.
        // Exceptions from the host or from AdManager2 are logged, not rethrown.
        try {
            if (adHost != null) {
                adHost.addADView(this, adId);
            } else {
                AdManager2.getInstance().register(this, adId);
            }
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[] {}, 33), HexDecryptUtils.decrypt(new byte[] {}, 197), e);
        }
    }

    @Override
    public void doShow(AdHost adHost) {
        // Before loading completes, only the latest host is kept; the image callback later binds
        // and renders with it.
        if (!loaded) {
            showHost = adHost;
            return;
        }
        // Binding happens before render so the ad views are registered before the view is
        // attached.
        if (builder != null) {
            bindAdBinder(builder.build());
        }
        render(adHost, getAdTag());
    }

    /**
     * Centre-crops the bitmap. With a null bitmap, the view shows a solid background colour
     * instead, so the slot is never left blank.
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(Base64DecryptUtils.decrypt(new byte[] {}, 51));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[] {}, 157)));
        }
        return imageView;
    }

    @Override
    public void loadAd(AdHost adHost) {
        View adView = nativeAdView.getMediaView();
        if (adView != null) {
            // An Android View can have only one parent, so the media view is detached from any
            // previous parent before attachMediaView adds it here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The media-view and cached-bitmap paths only set `loaded` and do not render; a later
            // doShow does that. Only the async image path renders by itself.
            loaded = true;
            attachMediaView(adView);
        } else {
            String imageUrl = getFirstImageUrl();
            if (nativeAdView.getBigBitmap() != null) {
                loaded = true;
                applyLogo(nativeAdView.getBigBitmap());
            } else if (!TextUtils.isEmpty(imageUrl)) { // load big picture
                loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // With no callback, the fetched image is dropped and `loaded` stays false,
                        // so later doShow calls keep parking their host.
                        if (adCallback == null) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[] {}, 59), Base64DecryptUtils.decrypt(new byte[] {}, 107));
                            return;
                        }
                        // A null or recycled bitmap is reported as an error and leaves `loaded`
                        // false.
                        if (bitmap == null) {
                            adCallback.reportError(Base64DecryptUtils.decrypt(new byte[] {}, 30), Base64DecryptUtils.decrypt(new byte[] {}, 60), "", "");
                            return;
                        }
                        if (bitmap.isRecycled()) {
                            adCallback.reportError(Base64DecryptUtils.decrypt(new byte[] {}, 3), Base64DecryptUtils.decrypt(new byte[] {}, 225), "", "");
                            return;
                        }
                        // Caching the bitmap on the ad source means a repeat loadAd takes the
                        // synchronous cached-bitmap branch instead of fetching again.
                        nativeAdView.setBigBitmap(bitmap);
                        loaded = true;
                        applyLogo(bitmap);

                        if (builder != null) {
                            bindAdBinder(builder.build());
                        }
                        // showHost takes priority because the constructor's load passes a null
                        // adHost, so a parked doShow host is the only way to reach a real host
                        // here.
                        render(showHost != null ? showHost : adHost, getAdTag());
                    }

                    @Override
                    public void onFailure2(String url, String message) {
                        if (adCallback == null) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[] {}, 228), Base64DecryptUtils.decrypt(new byte[] {}, 173));
                            return;
                        }
                        // A callback with status -1 sends a static REPORT-type report; any other
                        // status goes through reportError with the loader's message.
                        if (adCallback.getStatus() != -1) {
                            adCallback.reportError(HexDecryptUtils.decrypt(new byte[] {}, 89), message, "", "");
                        } else {
                            AdCallback.report(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 131)), AdCallback.AdActionType.REPORT, adCallback.getSource());
                        }
                    }
                });
            } else {
                // When there is no media view, no cached bitmap and no image URL, nothing can be
                // shown, and the same status split decides how this is reported.
                if (adCallback.getStatus() != -1) {
                    adCallback.reportError(HexDecryptUtils.decrypt(new byte[] {}, 53), Base64DecryptUtils.decrypt(new byte[] {}, 242), "", "");
                } else {
                    AdCallback.report(adCallback.getConfig(Base64DecryptUtils.decrypt(new byte[] {}, 40)), AdCallback.AdActionType.REPORT, adCallback.getSource());
                }
            }
        }
    }
}
