/*
 * Controls an end card built as a virtual view tree: findViews looks up the named child views
 * under a root and keeps references to them, and the other methods show, hide or fill those views.
 * setAdInfo stores the ad data and may start a background image load that blurs the picture into
 * backgroundBitmap, which showEndCard later paints onto the background view, using a fallback
 * image when it is missing. showVideo and showEndCard switch between the video view and the static
 * background. Play, pause, mute and progress calls pass straight to the video view, and every view
 * reference is null-checked because a lookup may have found nothing.
 */
package com.vivo.mobilead.unified.base.view.endcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdImage;
import com.vivo.ad.model.AdModel;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.interaction.RatingView;
import com.vivo.mobilead.unified.base.interaction.RichTextView;
import com.vivo.mobilead.unified.base.interaction.VideoView;
import com.vivo.mobilead.unified.base.view.actionbar.RewardVideoView;
import com.vivo.mobilead.util.BitmapBlurUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;

public class EndCardController {
    private AdModel adModel;
    private BackUrlInfo backUrlInfo;
    private String sourceId;
    private int adPosition;
    /**
     * Holds the skipTime given to setAdInfo; startPlay forwards it to the video view.
     */
    private int closeDelay;
    /**
     * Set by findViews to the text view whose touch listener closes the ad.
     */
    public NativeText clickArea;
    private ViewBase backgroundView;
    private ViewBase containerView;
    private VideoView endCardView;
    private Context context;
    private ViewBase iconView;
    /**
     * Blurred image delivered asynchronously by blurBackground; stays null when no blur ran or it
     * failed, and showEndCard then falls back.
     */
    private Bitmap backgroundBitmap;
    private RatingView ratingView;
    private NativeText scoreText;
    private NativeText titleText;
    private NativeImage iconImage;
    private NativeText descriptionText;
    private RichTextView actionButton;
    private NativeImage coverImage;

    public EndCardController(Context context) {
        this.context = context;
    }

    public void setCoverAndText(String description, Bitmap bitmap) {
        // A null bitmap hides the cover with code 2 instead of leaving an old image; an empty
        // description leaves the existing text untouched.
        if (bitmap != null && this.coverImage != null) {
            this.coverImage.setBitmap(bitmap);
        } else if (this.coverImage != null) {
            this.coverImage.setVisibility(2);
        }

        if (this.descriptionText != null) {
            if (!TextUtils.isEmpty(description)) {
                this.descriptionText.setText(description);
            }
        }

    }

    private void loadImage() {
        // The ad image is loaded as a background only when the model has no background URL;
        // otherwise nothing is loaded here.
        if (TextUtils.isEmpty(this.adModel.getBackgroundUrl())) {
            this.loadBackground(this.adModel);
        }
    }

    private void loadBackground(AdModel adModel) {
        int adType = adModel.getAdType();
        AdImage adImage = adModel.getAdImage();
        if (adImage == null) {
            return;
        }

        String imgUrl = adImage.getUrl();
        // Only ad types 2, 8 and 12 get a blurred background; any other type returns without
        // loading.
        if (adType == 2 || adType == 8 || adType == 12) {
            // With the image loader the bitmap arrives later through the callback; without it the
            // cached file is decoded on the calling thread.
            if (adModel.useImageLoader()) {
                ImageLoader.getInstance().load(imgUrl, new ImageLoadCallback2() {
                    @Override
                    public void onLoaded(String s, Bitmap bitmap) {
                        EndCardController.this.blurBackground(bitmap);
                    }
                });
            } else {
                Bitmap bitmap = DiskCache.getInstance().decodeBitmap(imgUrl);
                this.blurBackground(bitmap);
            }
        }

    }

    private void blurBackground(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Blurring needs an ad detail with a nonzero blur flag; otherwise the bitmap is
            // dropped and backgroundBitmap keeps its old value.
            if (this.adModel.getAdDetail() == null) {
                return;
            }

            if (this.adModel.getAdDetail().getBlurFlag() == 0) {
                return;
            }

            // The shape test depends on the network: on a mobile network only portrait or square
            // bitmaps are blurred, otherwise only landscape or square ones. For example, a
            // 1080x1920 image is blurred on mobile (1080 <= 1920) but skipped elsewhere (1080 >=
            // 1920 is false).
            boolean shouldBlur = NetworkUtil.isMobileNetwork(this.context) ? bitmap.getWidth() <= bitmap.getHeight() : bitmap.getWidth() >= bitmap.getHeight();
            if (shouldBlur) {
                BitmapBlurUtils.blur(bitmap, 1.0F, 20, new BitmapBlurUtils.BlurCallback() {
                    @Override
                    public void onBlurred(Bitmap bitmap) {
                        // The result is kept only while the hosting activity is not finishing and
                        // the bitmap is still usable; a context that is not an Activity never
                        // counts as finishing.
                        if (!EndCardController.this.isActivityFinished(EndCardController.this.context) && bitmap != null && !bitmap.isRecycled()) {
                            EndCardController.this.backgroundBitmap = bitmap;
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.log(Base64DecryptUtils.decrypt(new byte[]{},105), HexDecryptUtils.decrypt(new byte[]{},63));
                    }
                });
            }

        }
    }

    private boolean isActivityFinished(Context context) {
        boolean finishing = false;
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            finishing = activity.isFinishing();
        }

        return finishing;
    }

    public void setMuted(boolean isMuted) {
        if (this.endCardView != null) {
            this.endCardView.setMute(isMuted);
        }

    }

    public boolean isClickAreaShowing() {
        // Compares against visibility code 1, the same code that showClickArea sets.
        return this.clickArea != null && this.clickArea.getVisibility() == 1;
    }

    public boolean isContainerShowing() {
        return this.containerView != null && this.containerView.getVisibility() == 1;
    }

    public void pause() {
        if (this.endCardView != null) {
            this.endCardView.pause();
        }

    }

    public void notifyActionClicked() {
        if (this.actionButton != null) {
            this.actionButton.bindAd(this.adModel);
        }

    }

    public void startPlay() {
        if (this.endCardView != null) {
            // Passes the data stored by setAdInfo; if that never ran, the view gets nulls and
            // zeros.
            this.endCardView.setAdInfo(this.adModel, this.sourceId, this.backUrlInfo, this.adPosition, this.closeDelay);
        }

    }

    public void stopPlay() {
        if (this.endCardView != null) {
            this.endCardView.stop();
        }

    }

    public void showClickArea() {
        if (this.clickArea != null) {
            this.clickArea.setVisibility(1);
        }

    }

    /**
     * Switches to the static card: the container and background get code 1 and the video view gets
     * code 2, the reverse of showVideo for the last two.
     */
    public void showEndCard() {
        if (this.containerView != null) {
            this.containerView.setVisibility(1);
        }

        if (this.backgroundView != null) {
            this.backgroundView.setVisibility(1);
        }

        if (this.endCardView != null) {
            this.endCardView.setVisibility(2);
        }

        // adModel is read without a null check, so setAdInfo must have run before this.
        AdImage adImage = this.adModel.getAdImage();
        String imageUrl = "";
        if (adImage != null) {
            imageUrl = adImage.getUrl();
        }

        Bitmap bitmap = null;
        // Picks a bitmap in order: the blurred background if still usable, then the ad image
        // decoded from DiskCache, then a bundled resource bitmap.
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            bitmap = this.backgroundBitmap;
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmap = DiskCache.getInstance().decodeBitmap(imageUrl);
            }

            if (bitmap == null) {
                bitmap = ResourceUtils.getBitmap(this.context, Base64DecryptUtils.decrypt(new byte[]{}, 187));
            }
        }

        // A tiling shader is used only when the bitmap's shape fits the network rule, height >=
        // width on mobile and height <= width otherwise; any other bitmap is set as a plain
        // background image. For example, a 1920x1080 (width x height) image on mobile fails 1080
        // >= 1920 and goes to setBackgroundImg.
        if (bitmap != null) {
            Paint paint = null;
            boolean isMobileNetwork = NetworkUtil.isMobileNetwork(this.context);
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            if (isMobileNetwork) {
                if (bitmapHeight >= bitmapWidth) {
                    paint = new Paint();
                    // REPEAT on both axes tiles the bitmap when it is smaller than the view.
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            } else {
                if (bitmapHeight <= bitmapWidth) {
                    paint = new Paint();
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }

            if (this.backgroundView != null) {
                if (paint != null) {
                    this.backgroundView.setShaderPaint(paint);
                } else {
                    this.backgroundView.setBackgroundImg(bitmap);
                }
            }
        }

    }

    public void showVideo() {
        if (this.containerView != null) {
            this.containerView.setVisibility(1);
        }

        if (this.backgroundView != null) {
            this.backgroundView.setVisibility(2);
        }

        if (this.endCardView != null) {
            this.endCardView.setVisibility(1);
            // Seeking to 0 before start means each call replays the video from the beginning.
            this.endCardView.seekTo(0);
            this.endCardView.start();
        }

    }

    public void bindAdInfo(Context context) {

        // Works from the stored model, not a parameter; the context argument is used only to look
        // up the fallback icon drawable.
        AdModel adModel = this.adModel;
        if (adModel == null) return;

        AdDetail adDetail = adModel.getAdDetail();
        // Without an ad detail, the rating, score, icon container, title and icon are all hidden
        // with code 2.
        if (adDetail == null) {
            if (this.ratingView != null) {
                this.ratingView.setVisibility(2);
            }
            if (this.scoreText != null) {
                this.scoreText.setVisibility(2);
            }
            if (this.iconView != null) {
                this.iconView.setVisibility(2);
            }
            if (this.titleText != null) {
                this.titleText.setVisibility(2);
            }
            if (this.iconImage != null) {
                this.iconImage.setVisibility(2);
            }
        } else {
            // The score is kept within [4, 5]
            float score = adDetail.getScore();
            if (adDetail != null) {
                if (score < 4.0F) {
                    score = 4.0F;
                }

                if (score > 5.0F) {
                    score = 5.0F;
                }
            } else {
                score = 4.0F;
            }

            if (this.ratingView != null) {
                this.ratingView.setRating(score);
            }

            // Score and title are written only when the template left them empty, so text set in
            // the layout wins. For example, a raw score of 3.2 is raised to 4.0 and shown as
            // "4.0".
            if (this.scoreText != null && com.vivo.advv.TextUtils.isEmpty(this.scoreText.getText())) {
                this.scoreText.setText(String.valueOf(score));
            }

            if (this.titleText != null && com.vivo.advv.TextUtils.isEmpty(this.titleText.getText())) {
                String title = adDetail.getTitle();
                if (!com.vivo.advv.TextUtils.isEmpty(title)) {
                    this.titleText.setText(title + Base64DecryptUtils.decrypt(new byte[]{},200));
                }
            }

            // The icon falls back to a bundled drawable only when no image source is set.
            if (this.iconImage != null && com.vivo.advv.TextUtils.isEmpty(this.iconImage.getSrc())) {
                Drawable drawable = ResourceUtils.getDrawable(context, HexDecryptUtils.decrypt(new byte[]{},14));
                this.iconImage.setImageDrawable(drawable, true);
            }
        }

    }

    public void showClickTarget() {
        if (this.clickArea != null) {
            this.clickArea.setVisibility(1);
        }

    }

    public void findViews(final RewardVideoView rewardView, ViewBase rootView) {
        // Must run before the other view methods because it fills every view field; a null root
        // leaves all fields as they were.
        if (rootView == null) {
            return;
        }

        final NativeText clickText;
        // containerView, backgroundView and iconView take whatever the lookup returns, even null;
        // the other fields are set only when the found node has the expected class.
        this.containerView = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},201));
        this.backgroundView = rootView.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{},69));
        if (this.containerView != null) {
            this.containerView.setVisibility(View.VISIBLE);
        }

        if (this.backgroundView != null) {
            this.backgroundView.setVisibility(View.VISIBLE);
        }

        ViewBase videoView = rootView.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{},90));
        if (videoView instanceof VideoView) {
            this.endCardView = (VideoView)videoView;
        }

        ViewBase infoViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},210));
        if (infoViewBase != null) {
            ViewBase descriptionViewBase = infoViewBase.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},242));
            if (descriptionViewBase instanceof NativeText) {
                this.descriptionText = (NativeText)descriptionViewBase;
            }

            ViewBase coverViewBase = infoViewBase.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{},96));
            if (coverViewBase instanceof NativeImage) {
                this.coverImage = (NativeImage)coverViewBase;
            }

            ViewBase autorVilewBase = infoViewBase.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},148));
            // This node under the info view is hidden with code 2 whenever it exists.
            if (autorVilewBase != null) {
                autorVilewBase.setVisibility(2);
            }
        }

        ViewBase clickViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},74));
        if (clickViewBase instanceof NativeText) {
            clickText = (NativeText)clickViewBase;
            this.clickArea = clickText;
            View clickNativeView = clickText.getNativeView();
            if (clickNativeView != null) {
                // Consumes the gesture only while the text passes either clickable check: DOWN is
                // claimed so that UP is delivered to this listener, and UP closes the ad through
                // rewardView. Otherwise false lets the event go on to other handlers.
                clickNativeView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            if (clickText.isClickable() || clickText.isClick2()) {
                                return true;
                            }
                        } else if (action == MotionEvent.ACTION_UP) {
                            if (clickText.isClickable() || clickText.isClick2()) {
                                if (rewardView != null) {
                                    rewardView.handleAdClose();
                                }

                                return true;
                            }
                        }

                        return false;
                    }
                });
            }

            // The default label is applied only if the template gave none.
            if (com.vivo.advv.TextUtils.isEmpty(clickText.getText())) {
                clickText.setText(Base64DecryptUtils.decrypt(new byte[]{},37));
            }
        }

        ViewBase actionViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},7));
        if (actionViewBase instanceof RichTextView) {
            this.actionButton = (RichTextView)actionViewBase;
        }

        ViewBase tagViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},247));
        if (tagViewBase instanceof RatingView) {
            this.ratingView = (RatingView)tagViewBase;
        }

        ViewBase scoreViewBase = rootView.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{},204));
        if (scoreViewBase instanceof NativeText) {
            this.scoreText = (NativeText)scoreViewBase;
        }

        ViewBase titleViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},220));
        if (titleViewBase instanceof NativeText) {
            this.titleText = (NativeText)titleViewBase;
        }

        ViewBase iconViewBase = rootView.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{},162));
        if (iconViewBase instanceof NativeImage) {
            this.iconImage = (NativeImage)iconViewBase;
        }

        this.iconView = rootView.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{},99));
    }

    public void hideContainerView() {
        if (this.containerView != null) {
            this.containerView.setVisibility(2);
        }

    }

    public void setVideoPlaying(boolean isPlaying) {
        if (this.endCardView != null) {
            this.endCardView.setVideoPlaying(isPlaying);
        }

    }

    public void setVideoEnabled(boolean enable) {
        if (this.endCardView != null) {
            this.endCardView.setVideoEnabled(enable);
        }

    }

    public void setVideoProgress(int progress) {
        if (this.endCardView != null) {
            this.endCardView.setProgress(progress);
        }

    }

    /**
     * Stores the data that startPlay, showEndCard and bindAdInfo read later, then starts the
     * background load; adModel must not be null because it is dereferenced right away.
     */
    public void setAdInfo(AdModel adModel, String sourceId, BackUrlInfo backUrlInfo, int adPosition, int skipTime) {
        this.adModel = adModel;
        this.adModel = adModel;
        this.backUrlInfo = backUrlInfo;
        this.sourceId = sourceId;
        this.adModel.getAdStyle();
        this.adPosition = adPosition;
        this.closeDelay = skipTime;
        this.loadImage();
    }

    /**
     * The callback is attached only if findViews already found the video view; if called earlier,
     * it is dropped.
     */
    public void setListener(WebCallback callback) {
        if (this.endCardView != null) {
            this.endCardView.setCallback(callback);
        }

    }

    /**
     * Releases only the video view; the other view references are kept.
     */
    public void destroy() {
        if (this.endCardView != null) {
            this.endCardView.destroy();
        }

    }
}
