/*
 * Shows a native ad inside the banner-ad frame. inflateLayout builds a media layout, which it adds
 * to this view, and a separate text row with title, description, button and icon, which is reached
 * through getRootLayout rather than added here; it also registers view IDs on a
 * NativeAdBinder.Builder and the text views as click targets. Images arrive later: onBitmapLoaded
 * puts a bitmap into the icon and media container, and fillMedia shows either that bitmap or the
 * ad's first image URL, loaded asynchronously, falling back to a background color. inflateLayout
 * must run before onBitmapLoaded or bindView, because they use mediaContainer and iconView, which
 * it assigns.
 */
package app.ad.core.nativead.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import app.image.loader.ImageLoader;
import app.util.AppLogger;
import sdk.ads.core.nativead.NativeAdBinder;
import app.ad.core.nativead.NativeAdData;
import ads.banner.view.BannerAdView;

public class NativeAdView extends BannerAdView {
    private static final String TAG = NativeAdView.class.getSimpleName();

    private View.OnClickListener clickListener;

    private RelativeLayout container;
    private AdContainer mediaContainer;
    private ImageView adLogoView;

    private ImageView iconView;
    /**
     * Holds either the RGB_565 copy made in onBitmapLoaded or the bitmap from the asynchronous
     * loader; close recycles whichever is stored.
     */
    private Bitmap adBitmap;
    private View inflatedView;

    public NativeAdView(@NonNull Context context, NativeAdData nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public void inflateLayout() {
        // Inflated with a null parent, so the layout's own root params are ignored; the params
        // built below size it instead.
        inflatedView = View.inflate(getContext(), R.layout.qvs, null);
        NativeAdBinder.Builder builder = new NativeAdBinder.Builder(
                inflatedView);

        builder.setDescViewId(R.id.hab);

        // The builder is stored in the inherited binder field, so the setters below act on this
        // same instance.
        binder = builder;

        mediaContainer = inflatedView.findViewById(R.id.hab);
        adLogoView = inflatedView.findViewById(R.id.ad_logo);
        // This row is never attached to this view; callers obtain it through getRootLayout.
        container = (RelativeLayout) View.inflate(getContext(), R.layout.yol, null);

        TextView titleView = container.findViewById(R.id.tv_tittle);
        iconView = container.findViewById(R.id.slq);
        binder.setTitleViewId(R.id.tv_tittle);

        TextView descView = container.findViewById(R.id.tv_desc);
        binder.setIconViewId(R.id.tv_desc);

        TextView buttonView = container.findViewById(R.id.tv_btn);
        binder.setMediaViewId(R.id.tv_btn);
        binder.setDescViewId(R.id.hab);

        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getDesc());
        buttonView.setText(nativeAd.getButtonText());

        // Only the three text views are added to the inherited click list; the media container is
        // not.
        clickViews.add(titleView);
        clickViews.add(descView);
        clickViews.add(buttonView);

        // The logo is optional, and without one the layout's default image stays.
        if (nativeAd.getAdLogo() != null) {
            adLogoView.setImageBitmap(nativeAd.getAdLogo());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(inflatedView, params);

    }

    @Override
    public String getAdType() {
        return HexDecryptUtils.decrypt(new byte[]{}, 112);
    }

    @Override
    public void close() {
        // The callback name is logged before super.close runs, and the bitmap is released
        // afterwards.
        AppLogger.logDebugMessage(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 175) + adCallback.getName());
        super.close();
        // The isRecycled check prevents a second recycle, and clearing the field lets a repeated
        // close skip this block.
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
        }

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {

        // The same bitmap ends up in three places: the icon, this fit-center view, and the cropped
        // copy that fillMedia adds.
        ImageView centerView = new ImageView(getContext());
        centerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        centerView.setImageBitmap(bitmap);
        centerView.setId(R.id.ef_);
        iconView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // Small images keep their natural size instead of being stretched
        if (width < 150 || height < 150) {
            // For example, a 120x300 bitmap fails the width test, so the view is laid out at 120
            // by 300 pixels and centered, while a 200x200 bitmap keeps MATCH_PARENT.
            params.width = width;
            params.height = height;

        }

        // A mutable RGB_565 copy is stored, so close recycles this view's own copy and not the
        // caller's bitmap.
        adBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillMedia(mediaContainer, adBitmap);
        // Added after fillMedia, so it is the last child and is drawn above the cropped image and
        // the overlay.
        mediaContainer.addView(centerView, params);
    }

    private void fillMedia(AdContainer media, Bitmap bitmap) {
        // With a bitmap, a center-cropped image is shown under a full-size FIT_XY overlay
        // drawable; with null, the method falls back to the ad's image URL.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ImageView imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            media.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView infoLogo = new ImageView(getContext());
            infoLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            infoLogo.setImageResource(R.drawable.p2w);
            media.addView(infoLogo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        } else {
            String bitmapUrl = getFirstImageUrl();

            if (!TextUtils.isEmpty(bitmapUrl)) {
                // The empty image view and overlay are added right away so the layout is in place
                // before the load finishes; the callback fills the image later.
                ImageView mediaView = createImageView(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                media.addView(mediaView, params);

                ImageView infoLogo = new ImageView(getContext());
                infoLogo.setScaleType(ImageView.ScaleType.FIT_XY);
                infoLogo.setImageResource(R.drawable.p2w);
                media.addView(infoLogo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                loadImage(bitmapUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // Without an adCallback the result is only logged and no view is changed.
                        if (adCallback == null) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 223));
                            return;
                        }

                        // A successful call with a null bitmap gets the same background-color
                        // fallback as a failure.
                        if (bitmap == null) {
                            AppLogger.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 94));
                            media.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 212)));
                            return;
                        }
                        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 175));
                        // The loaded bitmap replaces adBitmap, so close will recycle it.
                        adBitmap = bitmap;
                        mediaView.setImageBitmap(adBitmap);
                    }

                    @Override
                    public void onFailure(String imageUrl, String error) {
                        if (adCallback == null) {
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 107), HexDecryptUtils.decrypt(new byte[]{}, 248));
                            return;
                        }
                        AppLogger.logDebug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 128) + error);
                        media.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 245)));
                    }
                });
            } else {
                // With no image URL at all, only a background color is set.
                media.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 45)));
            }
        }
        AppLogger.logDebug(
                TAG,
                Base64DecryptUtils.decrypt(new byte[]{}, 174)
        );
    }

    /**
     * Returns null until inflateLayout has run.
     */
    public RelativeLayout getRootLayout() {
        return container;
    }

    @Override
    public boolean isValid() {
        // Reports valid in every case, whatever the ad's state.
        return true;
    }

    @Override
    public void bindView(View view) {
        // The supplied view fills the media container and is stacked above any children added
        // earlier.
        mediaContainer.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The icon is fetched only when the ad has a non-empty icon URL; Glide ties the request to
        // the bound view's context.
        if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
            Glide.with(view.getContext()).load(nativeAd.getIconUrl()).into(iconView);
        }
    }

}
