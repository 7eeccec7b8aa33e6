/*
 * Lays out a reward-ad screen around an AdBottomBarView in one of three placements: a 334dp panel
 * on the right in landscape, a 334dp card at the bottom, or a 288dp compact bar at the bottom.
 * Each placement creates the bar, attaches it, picks its style, binds the ad, constrains the
 * inherited videoLayout beside or above it, repositions the close control, and adds an action view
 * 100 ms later. Two listeners forward button and background clicks to the inherited
 * adClickCallback.
 */
package com.vivo.mobilead.unified.base.view.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;

public class RewardBottomBarView extends AdBaseView {

    /**
     * Button clicks pass open type 3 in read mode and 0 otherwise. The click offsets are zeroed
     * before forwarding.
     */
    public final AdWidgetClickListener defaultClickListener =
            new AdWidgetClickListener() {
                @Override
                public void onWidgetClick(View v, AdClickInfo adClickInfo) {
                    if (adClickCallback != null && adModel != null && adClickInfo != null) {
                        int forceOpenType = 0;
                        if (isReadMode) {
                            forceOpenType = 3;
                        }
                        adClickInfo.setOffsetY(0).setOffsetX(0);
                        adClickCallback.onButtonClick(adClickInfo, forceOpenType);
                    }
                }
            };

    /**
     * Background clicks are forwarded with type 4, only while isBgClickEnabled is set and the
     * model and click info exist.
     */
    public final AdWidgetClickListener rewardClickListener =
            new AdWidgetClickListener() {
                @Override
                public void onWidgetClick(View v, AdClickInfo adClickInfo) {
                    if (adClickCallback != null && isBgClickEnabled && adModel != null && adClickInfo != null) {
                        adClickCallback.onBackgroundClick(adClickInfo, 4);
                    }
                }
            };


    public RewardBottomBarView(Context context) {
        super(context);
    }

    @Override
    public void bindView(AdModel adModel, BackUrlInfo backUrlInfo,
            String adPosId, int sourceType, int adAppStatus) {
        super.bindView(adModel, backUrlInfo, adPosId, sourceType, adAppStatus);
    }

    /**
     * Creates a new bar on every call and gives it the fixed BOTTOM_BAR_ID, which the video
     * layout's LEFT_OF or ABOVE rule refers to. Listeners are wired before the bar is styled or
     * bound.
     */
    private void initBottomView() {
        bottomBarView = new AdBottomBarView(mContext);
        bottomBarView.setId(BOTTOM_BAR_ID);
        bottomBarView.setDialogListener(dialogListener);
        bottomBarView.setBtnClick(defaultClickListener);
        bottomBarView.setBgClick(rewardClickListener);
    }

    /**
     * After 100 ms the action view is prepared and added to videoLayout. It is pinned to the
     * bottom only when it already has RelativeLayout params.
     */
    private void addDelayedActionView() {
        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                prepareActionView();
                actionView = getActionView();
                if (actionView != null) {
                    actionView.setId(IdUtils.generateViewId());
                    if (actionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) actionView.getLayoutParams())
                                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    videoLayout.addView(actionView);
                }
            }
        }, 100);
    }

    @Override
    public void hideAdView() {
        super.hideAdView();
        bottomBarView.setVisibility(View.GONE);
    }

    @Override
    public void setBlackBackground() {
        super.setBlackBackground();
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * The bar is 334dp wide and full height against the right edge. Styling comes before bindAd so
     * the new panel gets bound, and the video is placed to its left.
     */
    @Override
    public void showLandscapeLayout() {
        initBottomView();
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 334),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(bottomBarView, params);
        bottomBarView.showOpenPanelLayout();
        bottomBarView.bindAd(adModel, adPosId);
        RelativeLayout.LayoutParams videoParams =
                (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoParams.addRule(RelativeLayout.LEFT_OF, bottomBarView.getId());
        videoLayout.setLayoutParams(videoParams);
        // The close control is moved, brought above the bar, and loses its reward background only
        // in landscape.
        closeView.setCloseTextColor(
                Base64DecryptUtils.decrypt(new byte[]{}, 98));
        closeView.adjustPosition(getContext(), DensityUtils.convertDp(getContext(), 20));
        closeView.bringToFront();
        closeView.setRewardCloseBg(null);
        addDelayedActionView();
    }


    /**
     * The bar is 334dp tall at the bottom, with the video above it. The close control is offset
     * 350.3dp, clearing the bar's height.
     */
    @Override
    public void showBottomLayout() {
        initBottomView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 334)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(bottomBarView, params);
        bottomBarView.showCardLayout();
        bottomBarView.bindAd(adModel, adPosId);
        RelativeLayout.LayoutParams videoParams =
                (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoParams.addRule(RelativeLayout.ABOVE, bottomBarView.getId());
        videoLayout.setLayoutParams(videoParams);
        closeView.adjustPosition(getContext(), DensityUtils.convertDp(getContext(), 350.3f));
        closeView.bringToFront();
        addDelayedActionView();
    }

    /**
     * The same arrangement with a 288dp bar and a 449.3dp close offset.
     */
    @Override
    public void showCompactBottomLayout() {
        initBottomView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 288)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(bottomBarView, params);
        bottomBarView.showCompactLayout();
        bottomBarView.bindAd(adModel, adPosId);
        RelativeLayout.LayoutParams videoParams =
                (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoParams.addRule(RelativeLayout.ABOVE, bottomBarView.getId());
        videoLayout.setLayoutParams(videoParams);
        closeView.adjustPosition(getContext(), DensityUtils.convertDp(getContext(), 449.3f));
        closeView.bringToFront();
        addDelayedActionView();
    }

    /**
     * Needs bottomBarView from an earlier show*Layout call. In read mode the highlighted tip is
     * not applied.
     */
    @Override
    public void bindAdInfo() {
        if (!isReadMode) {
            bottomBarView.applyHighlightText(adModel);
        }
    }

    @Override
    public void updateProgress(long progress) {
        super.updateProgress(progress);
    }

}
