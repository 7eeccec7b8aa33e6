/*
 * Base dialog that shows an ad in a transparent, title-less window, with a vertical content
 * column, a bottom close button, a small top close target and, for ads that support feedback, a
 * side strip of three feedback options. The constructor stores the ad data and then builds in a
 * fixed order: initContentLayout (small close, the subclass's initContentView, bottom close), then
 * onContentCreated, then showAd, which attaches the ad container to anchorView. The subclass hooks
 * run from the superclass constructor, before the subclass's own field initialisers, and
 * anchorView must be set in one of them. setCloseState chooses the visible close control for the
 * current orientation and moves the feedback strip through setTopOffset. onShow reports
 * anchorView's bounds to a PositionListener, and feedback clicks record a reason, report it and
 * open a FeedbackDialog.
 */
package com.vivo.ad.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.dialog.AdContainerView;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.FeedbackDialog;
import com.vivo.mobilead.listener.ShowListenerProxy;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.TouchTrackingAdView;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.video.AdConfig;

import app.ad.view.scan.AdViewScanner;

public abstract class AdDialog extends Dialog implements DialogInterface.OnShowListener {
    public AdContainerView adView;
    public LinearLayout contentLayout;
    public Button closeButton;
    /**
     * Only 0 and 1 are handled by updateCloseButton; until setCloseState is called, both close
     * controls stay visible because none of the build steps hides either.
     */
    private int closeState = 0;
    public RelativeLayout rootLayout;
    public PositionListener positionListener;
    /**
     * Must be set by initContentView or onContentCreated, because showAd in the constructor adds
     * the ad container to it directly.
     */
    public TouchTrackingAdView anchorView;
    /**
     * Unless a subclass hook sets these listeners, they are still null when the constructor's
     * showAd runs; a later showAd call passes them through rebuild.
     */
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    public String positionId;
    public TextView titleView;
    public TextView descView;
    public TextView ctaView;
    public TextView ratingView;
    public TextView sourceView;
    public AdModel adModel;
    public AdDetail adData;
    public AdWidgetClickListener actionCallback;
    public DialogCallback callback;
    private FrameLayout closeContainer;
    public int adType;
    public TextView tagView;
    public TextView priceView;
    public TextView extraView;
    public TextView labelView;
    private LinearLayout feedbackLayout;
    /**
     * 0, 1 or 2 for the first, second and third option in the strip, set just before
     * showFeedbackDialog reads it.
     */
    public int feedbackReason;
    private Button smallCloseButton;
    public AdConfig adConfig;
    /**
     * Top margins in dp given to setTopOffset: 20 when the bottom close button is shown, 45 when
     * the small top target is used.
     */
    private float smallTopOffset = 20.0F;
    private float largeTopOffset = 45.0F;
    /**
     * Shared by both close controls, so either one dismisses the dialog.
     */
    public View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdDialog.this.dismiss();
        }
    };

    /**
     * Runs inside the constructor after the small close target is added and before the bottom
     * button, so views it adds to contentLayout sit between the two.
     */
    public abstract void initContentView();

    /**
     * Runs after the whole layout is built and before showAd.
     */
    public abstract void onContentCreated();

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
        // Replaces any OnShowListener registered earlier with a ShowListenerProxy wrapping this
        // dialog.
        this.setOnShowListener(new ShowListenerProxy<>(this));
    }

    public AdDialog(Context context, AdModel adModel, AdDetail adDetail, DialogCallback callback, String positionId, AdWidgetClickListener clickListener, AdConfig adConfig, int adType) {
        super(context, android.R.style.Theme_Dialog);
        this.adType = adType;
        this.adConfig = adConfig;
        this.adModel = adModel;
        this.positionId = positionId;
        this.adData = adDetail;
        this.callback = callback;
        this.actionCallback = clickListener;
        // Touching outside the window does not close it; only the close controls do.
        this.setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

        // Transparent window background; feature 1 requested below is Window.FEATURE_NO_TITLE.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setFeatureDrawableAlpha(0, 0);
        this.requestWindowFeature(1);
        this.initContentLayout();
        this.onContentCreated();
        this.showAd(adModel, context);
    }


    private void initContentLayout() {
        this.rootLayout = new RelativeLayout(this.getContext());
        // The content column is 266.67dp wide and wraps its height (-2).
        int width = DensityUtils.dp2px(this.getContext(), 266.67F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, -2);
        this.contentLayout = new LinearLayout(this.getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The strip is built and added to rootLayout first; the column then gets ALIGN_LEFT (5)
        // and ALIGN_TOP (6) rules plus RIGHT_OF (1), all relative to the strip's generated id.
        if (AdTypeUtils.supportsFeedback(this.adModel)) {
            View feedbackView = this.createFeedbackView();
            params.addRule(5);
            params.addRule(6);
            params.addRule(1, feedbackView.getId());
        }

        this.rootLayout.addView(this.contentLayout, params);
        // Called before initContentView so the small close target is the column's first child.
        this.initSmallCloseButton();
        this.initContentView();
        this.initCloseButton();
    }

    private View createFeedbackView() {
        float topMarginDp = 20.0F;
        // For orientation value 2 the strip's default top margin is 10dp instead of 20dp;
        // setTopOffset later overwrites it.
        if (2 == DensityUtils.getOrientation(this.getContext())) {
            topMarginDp = 10.0F;
        }

        int topMargin = DensityUtils.dp2px(this.getContext(), topMarginDp);
        this.feedbackLayout = new LinearLayout(this.getContext());
        this.feedbackLayout.setOrientation(LinearLayout.VERTICAL);
        // A 16dp-wide strip that wraps its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this.getContext(), 16.0F), -2);
        params.topMargin = topMargin;
        this.feedbackLayout.setLayoutParams(params);
        this.feedbackLayout.setId(IdUtils.generateViewId());
        float radius = DensityUtils.dp2px(this.getContext(), 3.0F);
        // Rounded on the left side only
        float[] radii = new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius};
        int padding = DensityUtils.dp2px(this.getContext(), 3.0F);
        TextView firstOption = new TextView(this.getContext());
        firstOption.setText(HexDecryptUtils.decrypt(new byte[]{}, 169));
        firstOption.setId(IdUtils.generateViewId());
        firstOption.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 254)));
        firstOption.setTextSize(1, 10.0F);
        firstOption.setPadding(padding, padding, padding, padding);
        firstOption.setBackground(this.createBackground(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 119)), radii));
        android.widget.LinearLayout.LayoutParams firstParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView secondOption = new TextView(this.getContext());
        secondOption.setText(Base64DecryptUtils.decrypt(new byte[]{}, 232));
        secondOption.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 14)));
        secondOption.setTextSize(1, 10.0F);
        secondOption.setPadding(padding, padding, padding, padding);
        secondOption.setBackground(this.createBackground(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 163)), radii));
        android.widget.LinearLayout.LayoutParams secondParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        secondParams.topMargin = DensityUtils.dp2px(this.getContext(), 4.0F);
        TextView thirdOption = new TextView(this.getContext());
        thirdOption.setText(HexDecryptUtils.decrypt(new byte[]{}, 224));
        thirdOption.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 185)));
        thirdOption.setTextSize(1, 10.0F);
        thirdOption.setPadding(padding, padding, padding, padding);
        thirdOption.setBackground(this.createBackground(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 239)), radii));
        android.widget.LinearLayout.LayoutParams thirdParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        thirdParams.topMargin = DensityUtils.dp2px(this.getContext(), 4.0F);
        // Stacking order fixes the reason indices: first is 0, second is 1, third is 2, whatever
        // order the listeners are attached in.
        this.feedbackLayout.addView(firstOption, firstParams);
        this.feedbackLayout.addView(secondOption, secondParams);
        this.feedbackLayout.addView(thirdOption, thirdParams);
        this.rootLayout.addView(this.feedbackLayout);
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdDialog.this.feedbackReason = 1;
                AdReporter3.reportFeedbackClick(AdDialog.this.adModel, AdDialog.this.positionId);
                AdDialog.this.showFeedbackDialog();
            }
        });
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdDialog.this.feedbackReason = 0;
                AdReporter3.reportFeedbackClick(AdDialog.this.adModel, AdDialog.this.positionId);
                AdDialog.this.showFeedbackDialog();
            }
        });
        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdDialog.this.feedbackReason = 2;
                AdReporter3.reportFeedbackClick(AdDialog.this.adModel, AdDialog.this.positionId);
                AdDialog.this.showFeedbackDialog();
            }
        });
        return this.feedbackLayout;
    }

    private void showFeedbackDialog() {
        // A new FeedbackDialog is built on each click and gets the reason stored by that click.
        FeedbackDialog feedbackDialog = new FeedbackDialog(this.getContext(), this.adModel, this.positionId);
        feedbackDialog.setPermissionDialogListener(new FeedbackDialog.PermissionDialogListener() {
            @Override
            public void onShow() {
                // Forwards the feedback dialog's visibility to the hook below, whose default does
                // nothing.
                AdDialog.this.onDialogVisibilityChanged(true);
            }

            @Override
            public void dismiss() {
                AdDialog.this.onDialogVisibilityChanged(false);
            }
        });
        feedbackDialog.setFeedbackReason(this.feedbackReason);
        feedbackDialog.show();
    }

    public void onDialogVisibilityChanged(boolean visible) {
    }

    public void initCloseButton() {
        this.closeButton = new Button(this.getContext());
        this.closeButton.setBackgroundDrawable(ResourceUtils.getDrawable(this.getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 244)));
        // A 33dp square placed 27dp below the previous child; gravity 1 is CENTER_HORIZONTAL.
        int size = DensityUtils.dp2px(this.getContext(), 33.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.topMargin = DensityUtils.dp2px(this.getContext(), 27.0F);
        params.gravity = 1;
        this.closeButton.setLayoutParams(params);
        this.contentLayout.addView(this.closeButton);
        AdViewScanner.bindButton(this.closeButton, this);
        // Added last in initContentLayout, so it is the column's final child below the subclass
        // content.
        this.closeButton.setOnClickListener(this.dismissClick);
    }

    public void initSmallCloseButton() {
        float buttonSize = 15.33F;
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(this.getContext(), buttonSize), DensityUtils.dp2px(this.getContext(), buttonSize));
        // Gravity 21 is RIGHT | CENTER_VERTICAL inside the 25dp container.
        buttonParams.gravity = 21;
        this.smallCloseButton = new Button(this.getContext());
        // The 15.33dp button does not take clicks, so taps anywhere in the larger 25dp container
        // reach the container's dismiss listener.
        this.smallCloseButton.setClickable(false);
        this.smallCloseButton.setBackgroundDrawable(ResourceUtils.getDrawable(this.getContext(), HexDecryptUtils.decrypt(new byte[]{}, 210)));
        this.smallCloseButton.setLayoutParams(buttonParams);
        float containerSize = 25.0F;
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(this.getContext(), containerSize), DensityUtils.dp2px(this.getContext(), containerSize));
        // Gravity 5 is RIGHT, so the target sits at the column's right edge.
        containerParams.gravity = 5;
        this.closeContainer = new FrameLayout(this.getContext());
        this.closeContainer.setLayoutParams(containerParams);
        this.closeContainer.addView(this.smallCloseButton);
        this.contentLayout.addView(this.closeContainer);
        this.closeContainer.setOnClickListener(this.dismissClick);
    }

    /**
     * State 0 shows the bottom close button in portrait and the small top one otherwise;
     * state 1 always shows the bottom close button.
     */
    public void updateCloseButton() {
        // Fresh layout params each call; in state 0 with a non-portrait orientation they are built
        // but not applied.
        int size = DensityUtils.dp2px(this.getContext(), 33.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int orientation = DensityUtils.getOrientation(this.getContext());
        int state = this.closeState;
        if (state == 0) {
            if (orientation == 1) {
                params.topMargin = DensityUtils.dp2px(this.getContext(), 27.0F);
                params.gravity = 1;
                this.closeButton.setLayoutParams(params);
                this.closeButton.setVisibility(View.VISIBLE);
                this.closeContainer.setVisibility(View.GONE);
                // Example: state 0 in portrait shows the bottom button and puts the strip 20dp
                // from the top; otherwise the top target is shown and the strip drops to 45dp.
                this.setTopOffset(this.smallTopOffset);
            } else {
                this.closeContainer.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
                this.setTopOffset(this.largeTopOffset);
            }
        } else if (state == 1) {
            this.closeButton.setVisibility(View.VISIBLE);
            this.closeContainer.setVisibility(View.GONE);
            if (orientation == 1) {
                params.topMargin = DensityUtils.dp2px(this.getContext(), 27.0F);
            } else {
                // State 1 keeps the bottom button in every orientation, with a 13dp gap instead of
                // 27dp when not in portrait.
                params.topMargin = DensityUtils.dp2px(this.getContext(), 13.0F);
            }

            params.gravity = 1;
            this.closeButton.setLayoutParams(params);
            this.setTopOffset(this.smallTopOffset);
        }

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reports the anchor view's bounds once the dialog is shown
        if (this.positionListener != null && this.anchorView != null) {
            // Bounds are passed as edges: location (100, 200) with size (300, 50) reports left
            // 100, top 200, right 400, bottom 250.
            int[] location = NetworkUtil.getViewLocation(this.anchorView);
            int[] size = NetworkUtil.getViewSize(this.anchorView);
            // Nothing is reported when either helper returns null or fewer than two values.
            if (location != null && location.length > 1 && size != null && size.length > 1) {
                this.positionListener.onPositionChanged(dialog, location[0], location[1], size[0] + location[0], size[1] + location[1]);
            }
        }

    }

    public void onAdFocusChanged(boolean focused) {
    }

    /**
     * The first call builds the container and adds it to anchorView aligned right (rule 11); later
     * calls rebuild the existing container with a new builder. The builder uses the positionId
     * field, not a parameter.
     */
    public void showAd(AdModel model, Context context) {
        AdContainerView.ContainerBuilder builder = new AdContainerView.ContainerBuilder(context, model, this.positionId);
        builder.setShowListener(this.showListener);
        builder.setDismissListener(this.dismissListener);
        if (this.adView == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(11);
            this.adView = builder.build();
            this.adView.setId(IdUtils.generateViewId());
            this.anchorView.addView(this.adView, params);
        } else {
            this.adView.rebuild(builder);
        }

    }

    /**
     * Takes effect only on the next showAd call, since the builder copies the listener there.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Reapplies the layout at once using the orientation at the time of the call; the layout is
     * not updated again on its own if the orientation changes later.
     */
    public void setCloseState(int state) {
        this.closeState = state;
        this.updateCloseButton();
    }

    /**
     * radii must hold eight values, an x/y pair for each corner, as
     * GradientDrawable.setCornerRadii expects.
     */
    public Drawable createBackground(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public void setTopOffset(float offset) {
        // Does nothing for ads without feedback or before the strip exists; offset is in dp and
        // replaces the strip's top margin.
        if (AdTypeUtils.supportsFeedback(this.adModel)) {
            if (this.feedbackLayout != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.feedbackLayout.getLayoutParams();
                params.topMargin = DensityUtils.dp2px(this.getContext(), offset);
                this.feedbackLayout.setLayoutParams(params);
            }

        }
    }

    /**
     * Receives right and bottom edge coordinates, not width and height.
     */
    public interface PositionListener {
        void onPositionChanged(DialogInterface dialog, int left, int top, int right, int bottom);
    }
}
