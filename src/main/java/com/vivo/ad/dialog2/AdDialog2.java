/*
 * Builds and fills the body of an ad dialog shown as a fixed-width window. initAdLayout creates
 * every view once: a media container, a full-size blur image layer above it, and a vertical info
 * column overlaid on the media. It also wires clicks to the inherited actionCallback.
 * initAdContent then reads the DialogCallback, picks which layers are visible and fills in text
 * and images, so it relies on initAdLayout having run first. Interaction gestures and
 * feedback-view clicks reach the same actionCallback as virtual clicks, and dismiss reports touch
 * or distance values after the window closes.
 */
package com.vivo.ad.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AnimConfig;
import com.vivo.ad.view.AdFeedbackView;
import com.vivo.ad.view.DistanceView;
import com.vivo.ad.view.RatingView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.interaction.InteractionViewBinder;
import com.vivo.mobilead.unified.base.view.interaction.ViewEventHelper;
import com.vivo.mobilead.unified.base.view.clickable.AreaClickableAdWidget;
import com.vivo.mobilead.unified.base.view.clickable.ClickBannerAdView;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdFloatView;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdFrame;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdViewWithArea;
import com.vivo.mobilead.unified.base.view.clickable.TouchTrackingAdView;
import com.vivo.mobilead.util.AdReporter;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.AdViewHelper;
import com.vivo.mobilead.util.ClickUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.broadcast.ClickReporter;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoCallback;

import java.io.File;

import app.ad.view.scan.AdViewScanner;

public class AdDialog2 extends AdDialog implements DialogInterface.OnShowListener, ViewEventHelper {

    /**
     * Vertical column overlaid on the media area, holding in order: the icon block, titles, app
     * rows, rating, feedback view, action button and tag row. For non-video card content it is
     * pinned to the bottom of mediaContainer.
     */
    private LinearLayout contentLayout2;
    /**
     * Fills anchorView and holds mediaImage, its optional distance view and contentLayout2. It is
     * visible only for card styles.
     */
    private TouchTrackingAdView mediaContainer;
    /**
     * Full-size image added to anchorView after mediaContainer, so it covers it. It is visible
     * only for non-card styles.
     */
    public ClickableAdFloatView blurImage;
    private ClickableAdFloatView mediaImage;
    /**
     * Assigned only in the non-card branch of initAdContent, and only when distance is enabled.
     * dismiss prefers its distance over mediaDistanceView's.
     */
    private DistanceView blurDistanceView;
    /**
     * Created in initAdLayout only when the ad config enables distance.
     */
    private DistanceView mediaDistanceView;
    public TextView titleView2;
    public TextView descView2;
    public ClickBannerAdView actionButton;
    public ClickableAdViewWithArea videoContainer;
    public AreaClickableAdWidget iconView;
    private RatingView ratingView2;
    /**
     * Feedback view added to contentLayout2 for adType 1. initAdContent removes it again for
     * material type 20 card layouts.
     */
    private View tempView;

    /**
     * Reassigned each time an AdFeedbackView is built, so dismiss reads touch coordinates from the
     * instance made last.
     */
    private AdFeedbackView feedbackView;

    public AdDialog2(Context context, AdModel adModel, AdDetail adDetail, DialogCallback callback, String positionId, AdWidgetClickListener mAdWidgetClickListener, VideoCallback videoCallback, int adType) {
        super(context, adModel, adDetail, callback, positionId, mAdWidgetClickListener, videoCallback, adType);

        // Width is a dp value converted to pixels: 260 dp for ordinary ads, widened to 276 dp when
        // AdTypeUtils classes the model as an app ad, whose extra info rows need more room. Height
        // wraps the content of rootLayout.
        int width = DensityUtils.dp2px(getContext(), 260);
        if(AdTypeUtils.isAppAd(adModel)) {
            width = DensityUtils.dp2px(getContext(), 276);
        }

        setContentView(rootLayout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns a filled rounded rectangle whose eight radius values (an x and a y for each corner)
     * are all 3.33 dp in pixels. A null inset leaves no hole, so the whole shape is painted in
     * bgColor.
     */
    private Drawable createRoundDrawable(int bgColor) {
        int radiusValue = DensityUtils.dp2px(getContext(), 3.33f);
        float[] outerRadius = new float[]{radiusValue, radiusValue, radiusValue,
                radiusValue, radiusValue, radiusValue, radiusValue, radiusValue};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(bgColor);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * Shows or hides the first-row title and the source line built by buildFirstStyleInfo. The
     * null checks let it run when those views were never built.
     */
    private void setFirstRowVisibility(int visibility) {
        if(titleView != null) {
            titleView.setVisibility(visibility);
        }
        if(sourceView != null) {
            sourceView.setVisibility(visibility);
        }
    }

    /**
     * Same for tagView, built by buildSecondStyleInfo, and ctaView, built by buildTitleRow.
     */
    private void setSecondRowVisibility(int visibility) {
        if(tagView != null) {
            tagView.setVisibility(visibility);
        }
        if(ctaView != null) {
            ctaView.setVisibility(visibility);
        }
    }

    /**
     * 创建应用信息区域：第一行三个文本，第二行一个文本
     */
    private void buildFirstStyleInfo() {
        // The frame stacks a horizontal row of titleView, descView and priceView above sourceView.
        // Tag 8 and actionCallback make the whole block clickable like the other content frames.
        ClickableAdFrame clickableAdFrame = new ClickableAdFrame(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        clickableAdFrame.setOrientation(LinearLayout.VERTICAL);

        //添加底部第一行\
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},130)));
        titleView.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},113)));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Title and description each get a 3 dp right margin so the three texts in the row do not
        // touch.
        lpTitle.rightMargin = DensityUtils.dip2px(getContext(), 3.0f);
        layout.addView(titleView, lpTitle);

        descView = new TextView(getContext());
        descView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},50)));
        descView.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},233)));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descView.setSingleLine();
        descView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams lpDesc = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpDesc.rightMargin = DensityUtils.dip2px(getContext(), 3.0f);
        layout.addView(descView, lpDesc);

        priceView = new TextView(getContext());
        priceView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},239)));
        priceView.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},173)));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        priceView.setSingleLine();
        priceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        layout.addView(priceView);

        sourceView = new TextView(getContext());
        sourceView.setGravity(Gravity.CENTER);
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        sourceView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},204)));
        sourceView.setShadowLayer(DensityUtils.dp2px(getContext(), 1), 0, DensityUtils.dp2px(getContext(), 1), Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},163)));

        clickableAdFrame.addView(layout);
        clickableAdFrame.addView(sourceView);
        // Tag 8 is the value every content-area widget in this class receives; only the action
        // button uses 9.
        clickableAdFrame.setTag(8);
        clickableAdFrame.setOnADWidgetClickListener(actionCallback);

        contentLayout2.addView(clickableAdFrame, params);
    }

    /**
     * Places tagView and extraView side by side in one clickable frame. lpTag's centre gravity and
     * its 13 dp top and 10 dp bottom margins apply to the frame inside contentLayout2, not to
     * tagView itself.
     */
    private void buildSecondStyleInfo() {
        ClickableAdFrame clickableAdFrame = new ClickableAdFrame(getContext());
        clickableAdFrame.setOrientation(LinearLayout.HORIZONTAL);

        tagView = new TextView(getContext());
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tagView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},144)));
        LinearLayout.LayoutParams lpTag = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTag.gravity = Gravity.CENTER;
        lpTag.topMargin = DensityUtils.dp2px(getContext(), 13.0F);
        lpTag.bottomMargin = DensityUtils.dp2px(getContext(), 10.0F);

        clickableAdFrame.addView(tagView);

        extraView = new TextView(getContext());
        extraView.setEllipsize(TextUtils.TruncateAt.END);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        extraView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},40)));

        clickableAdFrame.addView(extraView);

        clickableAdFrame.setTag(8);
        clickableAdFrame.setOnADWidgetClickListener(actionCallback);

        contentLayout2.addView(clickableAdFrame, lpTag);
    }

    /**
     * Builds a centred row of two 20 dp single-line texts, ctaView then ratingView. initAdContent
     * fills them with the app name and the version for material type 20. Margins of 10 dp above
     * and below separate the row from titleView2 and descView2.
     */
    private void buildTitleRow() {
        ClickableAdFrame clickableAdFrame = new ClickableAdFrame(getContext());
        clickableAdFrame.setOrientation(LinearLayout.HORIZONTAL);
        clickableAdFrame.setGravity(Gravity.CENTER_HORIZONTAL);

        ctaView = new TextView(getContext());
        ctaView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},204)));
        ctaView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ctaView.setSingleLine();
        ctaView.setEllipsize(TextUtils.TruncateAt.END);
        // A 3 dp right padding keeps the name apart from the version text that follows it.
        ctaView.setPadding(0, 0, DensityUtils.dp2px(getContext(), 3), 0);
        ctaView.setGravity(Gravity.CENTER);

        clickableAdFrame.addView(ctaView);

        ratingView = new TextView(getContext());
        ratingView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},14)));
        ratingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ratingView.setSingleLine();
        ratingView.setEllipsize(TextUtils.TruncateAt.END);
        ratingView.setGravity(Gravity.CENTER);

        clickableAdFrame.addView(ratingView);

        clickableAdFrame.setTag(8);
        clickableAdFrame.setOnADWidgetClickListener(actionCallback);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = params.topMargin = DensityUtils.dip2px(getContext(), 10.0F);

        contentLayout2.addView(clickableAdFrame, params);
    }

    /**
     * Gives a new DistanceView the threshold from the ad's AnimConfig, or 10 when no AnimConfig is
     * set. getAdConfig() is dereferenced here without a check; both callers first confirm it is
     * non-null and distance is enabled.
     */
    private DistanceView createDistanceView() {
        DistanceView distanceView = new DistanceView(getContext());
        AnimConfig animConfig = adModel.getAdConfig().getAnimConfig();
        if (animConfig != null) {
            distanceView.setDistanceThreshold(animConfig.getDistanceThreshold());
        } else {
            distanceView.setDistanceThreshold(10F);
        }
        return distanceView;
    }

    /**
     * Forwards an interaction gesture as a click with no source view. Every down and up coordinate
     * is set to -999, the click is flagged virtual with trigger type 3, and the INTERACTION config
     * is attached. A null clickInfo is passed on unchanged.
     */
    @Override
    public void onInteraction(AdClickInfo clickInfo) {
        if (actionCallback != null) {
            if (clickInfo != null) {
                clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999).setVirtualClick(true).setTriggerType(3).setClickConfig(ClickArea.ClickConfig.INTERACTION);
            }
            actionCallback.onClick(null, clickInfo);
        }
    }


    @Override
    public void dismiss() {
        // The dialog closes before anything is reported, so reporting runs even though the window
        // is already gone.
        super.dismiss();
        // upX, upY and downX default to 0 when there is no feedback view, i.e. for adTypes other
        // than 1.
        double upX = 0;
        double upY = 0;
        double downX = 0;

        if (feedbackView != null) {
            upX = feedbackView.getUpX();
            upY = feedbackView.getUpY();
            downX = feedbackView.getDownX();
        }
        // With distance enabled, downX is replaced by a swipe distance rather than a coordinate.
        // The blur view wins when both exist, and the media view is the fallback for card styles.
        if (adModel != null && adModel.getAdConfig() != null && adModel.getAdConfig().isDistanceEnabled()) {
            if (blurDistanceView != null) {
                downX = blurDistanceView.getDistance();
            } else {
                if (mediaDistanceView != null) {
                    downX = mediaDistanceView.getDistance();
                }
            }
        }
        // AdReporter3 receives the collected values first, then ClickReporter reports on the model
        // alone.
        AdReporter3.report(adModel, positionId, upX, upY, downX);
        ClickReporter.report(adModel);
    }

    @Override
    public void initAdLayout() {
        // anchorView is full width and 266.67 dp tall; the media and blur layers below share this
        // height.
        int adChildHeight = DensityUtils.dp2px(getContext(), 266.67f);
        anchorView = new TouchTrackingAdView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adChildHeight);
        anchorView.setLayoutParams(params);
        anchorView.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},43)));
        contentLayout.addView(anchorView);

        mediaContainer = new TouchTrackingAdView(getContext());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mediaContainer.setLayoutParams(params2);
        anchorView.addView(mediaContainer);

        // mediaImage is fixed at 266.67 dp, with 3.33 dp passed as its second constructor value.
        // FIT_CENTER keeps the whole bitmap visible inside that box.
        mediaImage = new ClickableAdFloatView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        mediaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 266.67f));
        mediaImage.setLayoutParams(params3);
        mediaContainer.addView(mediaImage);

        // The distance view copies params3, so it covers mediaImage exactly; being added later, it
        // draws on top.
        if (adModel != null && adModel.getAdConfig() != null && adModel.getAdConfig().isDistanceEnabled()) {
            mediaDistanceView = createDistanceView();
            mediaContainer.addView(mediaDistanceView, new RelativeLayout.LayoutParams(params3));
        }

        // Added to mediaContainer after mediaImage, so the info column overlays the image.
        // initAdContent swaps its params for non-video card content.
        contentLayout2 = new LinearLayout(getContext());
        contentLayout2.setOrientation(LinearLayout.VERTICAL);
        contentLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout2.setLayoutParams(params4);

        mediaContainer.addView(contentLayout2);

        // Added last to anchorView, so it sits over mediaContainer; initAdContent keeps only one
        // of the two visible.
        blurImage = new ClickableAdFloatView(getContext(), DensityUtils.dp2px(getContext(), 3.33f));
        blurImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blurImage.setLayoutParams(params5);

        anchorView.addView(blurImage);

        // The 106.67 dp icon block takes a background drawable looked up by name and centres a
        // 65.33 dp icon, whose second constructor value is 11 dp.
        videoContainer = new ClickableAdViewWithArea(getContext());
        videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 106.67f)));
        videoContainer.setBackgroundDrawable(ResourceUtils.getDrawable(getContext(), Base64DecryptUtils.decrypt(new byte[]{},185)));

        iconView = new AreaClickableAdWidget(getContext(), DensityUtils.dp2px(getContext(), 11F));
        int size = DensityUtils.dp2px(getContext(), 65.33f);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(size, size);
        params6.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(params6);

        videoContainer.addView(iconView);

        // For adType 1 a first feedback view goes into the icon block. The field is overwritten a
        // few lines below, so this instance is not the one dismiss reads.
        if(adType == 1) {
            feedbackView = new AdFeedbackView(getContext(), adModel, actionCallback, this);
            View feedbackView = this.feedbackView.getView();
            if (feedbackView != null) {
                videoContainer.addView(feedbackView);
            }
        }

        contentLayout2.addView(videoContainer);

        // Large centred single-line title with 20 dp above and 7 dp below, filled for material
        // type 20.
        titleView2 = new TextView(getContext());
        titleView2.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{},82)));
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        titleView2.setSingleLine();
        titleView2.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.setMargins(0, DensityUtils.dp2px(getContext(), 20), 0, DensityUtils.dp2px(getContext(), 7));
        titleView2.setLayoutParams(params7);

        contentLayout2.addView(titleView2);

        // App ads get the name and version row between the title and the description.
        if(AdTypeUtils.isAppAd(adModel)) {
            buildTitleRow();
        }

        descView2 = new TextView(getContext());
        descView2.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},35)));
        descView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.67f);
        descView2.setSingleLine();
        descView2.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descView2.setLayoutParams(params8);
        contentLayout2.addView(descView2);

        // Starts with a 5 dp top margin; initAdContent changes it to 14 or 9 dp by orientation
        // when the rating is shown.
        ratingView2 = new RatingView(getContext());
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.setMargins(0, DensityUtils.dp2px(getContext(), 5), 0, 0);
        contentLayout2.addView(ratingView2, params9);

        // A second feedback view is kept in tempView so initAdContent can remove it later.
        // InteractionViewBinder.bind returns the id of a view placed in anchorView. That view gets
        // tag 8 and params3's size with a 56.33 dp bottom margin.
        if(adType == 1) {
            feedbackView = new AdFeedbackView(getContext(), adModel, actionCallback, this);
            tempView = feedbackView.getView();
            if(tempView != null) {
                contentLayout2.addView(tempView);
                int feedbackViewId = InteractionViewBinder.bind(this, -1, adModel, getContext(), anchorView, feedbackView);
                View feedBackView = anchorView.findViewById(feedbackViewId);
                if (feedBackView != null) {
                    feedBackView.setTag(8);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params3);
                    layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 56.33F);
                    feedBackView.setLayoutParams(layoutParams);
                }
            }
        }

        // App ads get the name, version, size and developer block here, above the action button.
        if(AdTypeUtils.isAppAd(adModel)) {
            buildFirstStyleInfo();
        }

        actionButton = new ClickBannerAdView(getContext());
        // Set-up order is scanner binding, then style, then text derived from the model.
        AdViewScanner.bindBottom(actionButton);
        actionButton.initStyle();
        actionButton.setText(adModel);
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params10.setMargins(0, DensityUtils.dp2px(getContext(), 6), 0, 0);
        params10.gravity = Gravity.CENTER;
        actionButton.setLayoutParams(params10);
        contentLayout2.addView(actionButton);
        // App ads get the tag row below the button, so the button sits between the two app info
        // blocks.
        if(AdTypeUtils.isAppAd(adModel)) {
            buildSecondStyleInfo();
        }
        // Tag 9 sets the button apart from the content areas, which all carry tag 8.
        actionButton.setTag(9);
        actionButton.setOnAWClickListener(actionCallback);

        // When the whole area is clickable, every media, icon and distance view gets tag 8 and the
        // shared listener. blurDistanceView is assigned only in initAdContent, so here it is
        // non-null only if that ran earlier.
        if(ClickUtils.isWholeAreaClickable(adModel)) {
            if (mediaContainer != null) {
                mediaContainer.setTag(8);
                mediaContainer.setOnADWidgetClickListener(actionCallback);
            }
            if (mediaImage != null) {
                mediaImage.setTag(8);
                mediaImage.setOnADWidgetClickListener(actionCallback);
            }
            if (blurImage != null) {
                blurImage.setTag(8);
                blurImage.setOnADWidgetClickListener(actionCallback);
            }
            if (blurDistanceView != null) {
                blurDistanceView.setTag(8);
                blurDistanceView.setOnADWidgetClickListener(actionCallback);
            }

            if (mediaDistanceView != null) {
                mediaDistanceView.setTag(8);
                mediaDistanceView.setOnADWidgetClickListener(actionCallback);
            }

            if (videoContainer != null && videoContainer != null) {
                videoContainer.setTag(8);
                videoContainer.setOnADWidgetClickListener(actionCallback);
            }
            if (iconView != null) {
                iconView.setTag(8);
                iconView.setOnADWidgetClickListener(actionCallback);
            }
        }

    }

    @Override
    public void initAdContent() {
        // Without a callback nothing is filled or shown, including the close button update and the
        // label.
        if (callback == null) {
            return;
        }
        updateCloseButton();
        // Card styles use a white rounded background and the media container. The other styles use
        // the blur layer on a rounded background of another colour.
        if(callback.isCardStyle() || callback.isCompactCardStyle() || callback.isWideCardStyle()) {
            anchorView.setBackgroundDrawable(createRoundDrawable(Color.WHITE));

            mediaContainer.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.GONE);

            // Material type 20 shows the icon block, title and description in place of mediaImage.
            if(callback.getMaterialType() == 20) {
                videoContainer.setVisibility(View.VISIBLE);
                titleView2.setVisibility(View.VISIBLE);
                descView2.setVisibility(View.VISIBLE);
                mediaImage.setVisibility(View.GONE);

                if(!callback.isIconGif()) {
                    // A static icon is set directly; a gif icon is fetched by URL instead.
                    iconView.setImageBitmap(callback.getIcon());
                } else {
                    ImageLoader.getInstance().loadImage(callback.getIconUrl(), new ImageLoadCallback2() {
                        @Override
                        public void onImageLoaded(final String url, final byte[] imageBytes, final File file) {
                            // Posting to iconView runs the gif update on the view's UI thread,
                            // whichever thread delivers the loaded bytes.
                            iconView.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    iconView.setGifRoundWithOverlayColor(Color.WHITE);
                                    iconView.setGif(imageBytes, file);
                                }
                            });
                        }
                    });
                }

                AdReporter.setTitle(getContext(), adModel, titleView2, callback.getTitle());
                descView2.setText(callback.getDescription());
                // 有评分和下载量时才展示
                if (!(adData.getScore() > 0.0F) || TextUtils.isEmpty(adData.getDownloadCount())) {
                    // INVISIBLE keeps the row's space, so a score of 0 or an empty download count
                    // hides it without shifting the views below.
                    ratingView2.setVisibility(View.INVISIBLE);
                } else {
                    // With a score above 0, say 4.5, and a non-empty download count, the count
                    // with a suffix and the stars are shown. The cast is valid because ratingView2
                    // was added with LinearLayout params.
                    ratingView2.setDownloadStr(adData.getDownloadCount() + HexDecryptUtils.decrypt(new byte[]{},83));
                    ratingView2.setRating(adData.getScore());
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratingView2.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 14), 0, 0);
                    } else {
                        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 9), 0, 0);
                    }
                    ratingView2.setLayoutParams(layoutParams);
                    ratingView2.setVisibility(View.VISIBLE);
                }

                //通用应用类广告处理
                if(AdTypeUtils.isAppAd(adModel)) {
                    // sourceView is non-null only after buildFirstStyleInfo, which runs for app
                    // ads. The generic title and rating are hidden. The app name goes into
                    // ctaView, at most 6 ems; a prefixed version goes into ratingView; and
                    // developer plus size divided by 1024 goes into tagView.
                    if(sourceView != null) {
                        AdDetail adDetail = adModel.getAdDetail();
                        ratingView2.setVisibility(View.GONE);
                        titleView2.setVisibility(View.GONE);

                        ctaView.setMaxLines(1);
                        ctaView.setMaxEms(6);
                        ctaView.setEllipsize(TextUtils.TruncateAt.END);
                        AdReporter.setTitle(getContext(), adModel, ctaView, adDetail.getAppName());
                        ratingView.setMaxLines(1);
                        ratingView.setEllipsize(TextUtils.TruncateAt.END);
                        ratingView.setText(HexDecryptUtils.decrypt(new byte[]{},106) + adDetail.getVersionName());
                        tagView.setText(adModel.getAdDetail().getDeveloper() + Base64DecryptUtils.decrypt(new byte[]{},71) + adModel.getAdDetail().getSize() / 1024 + HexDecryptUtils.decrypt(new byte[]{},173));
                        // Only titleView and sourceView are hidden, so this layout relies on the
                        // title row and tag row instead.
                        setFirstRowVisibility(View.GONE);
                    }
                }

                if(adType == 1) {
                    // indexOfChild returns -1 when tempView was never added, so removal only runs
                    // for a feedback view actually present.
                    if(contentLayout2.indexOfChild(tempView) >= 0) {
                        contentLayout2.removeView(tempView);
                    }
                }
            } else {
                // Other material types show the static image, also given to the media distance
                // view so both show the same bitmap.
                videoContainer.setVisibility(View.GONE);
                titleView2.setVisibility(View.GONE);
                descView2.setVisibility(View.GONE);
                ratingView2.setVisibility(View.GONE);
                mediaImage.setVisibility(View.VISIBLE);
                mediaImage.setImageBitmap(callback.getImage());
                if(mediaDistanceView != null) {
                    mediaDistanceView.setImageBitmap(callback.getImage());
                }

                // params7 pins contentLayout2 to the bottom centre of mediaContainer, wrapping its
                // content so it covers only the lower part of the image.
                RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params7.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // These margins, 8 dp above and 23.33 dp below, are applied only to the action
                // button of non-app ads.
                LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params8.setMargins(0, DensityUtils.dip2px(getContext(), 8.0F), 0, DensityUtils.dip2px(getContext(), 23.33F));
                params8.gravity = Gravity.CENTER;

                // App ads fill the first-style block: app name up to 7 ems, a prefixed version,
                // size divided by 1024 with a suffix, and the developer. The tag and title rows
                // are hidden.
                if(AdTypeUtils.isAppAd(adModel)) {
                    AdDetail adDetail = adModel.getAdDetail();
                    titleView.setMaxLines(1);
                    titleView.setMaxEms(7);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);

                    AdReporter.setTitle(getContext(), adModel, titleView, adDetail.getAppName());
                    descView.setMaxLines(1);
                    descView.setEllipsize(TextUtils.TruncateAt.END);
                    descView.setText(HexDecryptUtils.decrypt(new byte[]{},160) + adDetail.getVersionName());
                    priceView.setText(adDetail.getSize() / 1024 + HexDecryptUtils.decrypt(new byte[]{},237));
                    sourceView.setText(adDetail.getDeveloper());

                    setSecondRowVisibility(View.GONE);
                } else {
                    actionButton.setLayoutParams(params8);
                }

                contentLayout2.setLayoutParams(params7);
            }

            // Style type 6 hides the action button, but only within the card styles.
            if(6 == callback.getStyleType()) {
                actionButton.setVisibility(View.GONE);
            }
        } else {
            anchorView.setBackgroundDrawable(createRoundDrawable(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},87))));
            mediaContainer.setVisibility(View.GONE);
            blurImage.setVisibility(View.VISIBLE);
            blurImage.setImageBitmap(callback.getImage());
            // The blur distance view is given blurImage's own params, so it overlays the image
            // exactly; dismiss will prefer its distance.
            if (adModel != null && adModel.getAdConfig() != null && adModel.getAdConfig().isDistanceEnabled()) {
                blurDistanceView = createDistanceView();
                anchorView.addView(blurDistanceView, blurImage.getLayoutParams());
            }
            if (blurDistanceView != null) {
                blurDistanceView.setImageBitmap(callback.getImage());
            }
            // A third feedback view is added to anchorView, aligned to the bottom, only when its
            // params are RelativeLayout params. The bound interaction view then takes blurImage's
            // full size.
            if(adType == 1) {
                feedbackView = new AdFeedbackView(getContext(), adModel, actionCallback, this);
                View feedbackView = this.feedbackView.getView();
                if (feedbackView != null && feedbackView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) feedbackView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    anchorView.addView(feedbackView);
                    int feedbackViewId = InteractionViewBinder.bind(this, -1, adModel, getContext(), anchorView, this.feedbackView);
                    View feedBackView = anchorView.findViewById(feedbackViewId);
                    if (feedBackView != null) {
                        feedBackView.setTag(8);
                        feedBackView.setLayoutParams(new RelativeLayout.LayoutParams(blurImage.getLayoutParams()));
                    }
                }
            }
        }

        // The label goes into mediaContainer in every branch, with the previous labelView passed
        // in and replaced by the result. In the non-card branch mediaContainer is GONE, so the
        // label is not drawn.
        labelView = AdViewHelper.addLabelView(getContext(), mediaContainer, adModel, labelView, actionCallback);
    }

    /**
     * Forwards a click from the feedback or interaction view together with that view. Down and up
     * coordinates become -999 and raw coordinates 0, and the click is flagged virtual with trigger
     * type 2 and the CLICK config. A null clickInfo is passed on unchanged.
     */
    @Override
    public void onInteractionClick(View view, AdClickInfo clickInfo) {
        if (actionCallback != null) {
            if (clickInfo != null) {
                clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999).setRawX(0.0).setRawY(0.0).setVirtualClick(true).setTriggerType(2).setClickConfig(ClickArea.ClickConfig.CLICK);
            }
            actionCallback.onClick(view, clickInfo);
        }
    }
}
