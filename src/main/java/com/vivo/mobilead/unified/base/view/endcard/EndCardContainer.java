/*
 * Builds a fixed set of end-card views once, in the constructor: a white full-size mask, a
 * full-size AdWebView2, a tag view at the top left and a rounded close button at the top right.
 * attachViews adds them to a caller's RelativeLayout in stacking order (mask, web view, tag, close
 * button) and skips any view already present, so it can be called again safely. detachViews
 * removes them, and the lifecycle calls and ad data are passed on to the web view.
 */
package com.vivo.mobilead.unified.base.view.endcard;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtils;

public class EndCardContainer {
    private View maskView;
    private AdWebView2 endCardWebView;
    private TextView closeButton;
    private TagView tagView;
    /**
     * Field initializers run before the constructor body, so this text is ready when initViews
     * puts it on the close button.
     */
    private String closeText = Base64DecryptUtils.decrypt(new byte[]{},172);

    public EndCardContainer(Context context) {
        this.initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.maskView = new View(context);
        // -1 is opaque white (0xFFFFFFFF), so the mask hides whatever the container held beneath
        // the end card.
        this.maskView.setBackgroundColor(-1);
        this.maskView.setLayoutParams(maskParams);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.endCardWebView = new AdWebView2(context);
        this.endCardWebView.setLayoutParams(webParams);
        this.closeButton = new TextView(context);
        GradientDrawable closeBg = new GradientDrawable();
        // Shape 0 is a rectangle; the rounding comes from the corner radius.
        closeBg.setShape(0);
        closeBg.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},24)));
        closeBg.setStroke(1, Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},18)));
        // A 12.67dp radius is half of the 25.33dp button height, which gives the button fully
        // rounded ends.
        closeBg.setCornerRadius(DensityUtils.dp2px(context, 12.67F));
        this.closeButton.setText(closeText);
        // Unit 1 is density-independent pixels, so the label stays 12dp on any screen density.
        this.closeButton.setTextSize(1, 12.0F);
        this.closeButton.setGravity(Gravity.CENTER);
        this.closeButton.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},118)));
        this.closeButton.setBackground(closeBg);
        int closeWidth = DensityUtils.dp2px(context, 54.67F);
        int closeHeight = DensityUtils.dp2px(context, 25.33F);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        // Rules 11 and 10 pin the button to the parent's right and top edges.
        closeParams.addRule(11);
        closeParams.addRule(10);
        // The right margin is 20dp when the orientation code is 1 and 24.66dp otherwise.
        if (DensityUtils.getOrientation(context) == 1) {
            closeParams.rightMargin = DensityUtils.dp2px(context, 20.0F);
        } else {
            closeParams.rightMargin = DensityUtils.dp2px(context, 24.66F);
        }

        closeParams.topMargin = DensityUtils.dip2px(context, 19.33F);
        this.closeButton.setLayoutParams(closeParams);
        this.tagView = new TagView(context);
        GradientDrawable contentBg = new GradientDrawable();
        contentBg.setShape(0);
        contentBg.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},142)));
        contentBg.setStroke(1, Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{},35)));
        contentBg.setCornerRadius(DensityUtils.dp2px(context, 3.0F));
        this.tagView.setTagBackground(contentBg);
        this.tagView.setTextStyle(10, -1);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rules 10 and 9 pin the tag to the parent's top-left corner, 20dp in and 25dp down,
        // across from the close button.
        tagParams.addRule(10);
        tagParams.addRule(9);
        tagParams.leftMargin = DensityUtils.dip2px(context, 20.0F);
        tagParams.topMargin = DensityUtils.dip2px(context, 25.0F);
        this.tagView.setLayoutParams(tagParams);
    }

    /**
     * Checks only the web view as a direct child; the mask, tag and button are not considered.
     */
    public boolean isWebViewAttached(RelativeLayout container) {
        if (container == null) {
            return false;
        } else if (this.endCardWebView == null) {
            return false;
        } else {
            return container.indexOfChild(this.endCardWebView) >= 0;
        }
    }

    public void resume() {
        if (this.endCardWebView != null) {
            this.endCardWebView.resume();
        }

    }

    public void pause() {
        if (this.endCardWebView != null) {
            this.endCardWebView.pause();
        }

    }

    public void loadAd(AdModel adModel, String sourceId, BackUrlInfo backUrlInfo, int adPosition, int skipTime) {
        // endCardWebView is assigned in the constructor and never cleared here, so this unchecked
        // call cannot meet null.
        this.endCardWebView.setSmartH5(true);
        this.endCardWebView.bind(adModel, sourceId, backUrlInfo, adPosition, skipTime);
    }

    public void setFrom(int mFrom) {
        if (this.endCardWebView != null) {
            this.endCardWebView.setFrom(mFrom);
        }

    }

    public void attachViews(RelativeLayout endCardContainer, boolean containCloseBtn) {
        if (endCardContainer == null) {
            return;
        }

        // Each indexOfChild check stops a repeated call from adding a view a second time, which
        // would throw because the view already has a parent.
        if (endCardContainer.indexOfChild(this.maskView) < 0) {
            endCardContainer.addView(this.maskView);
        }

        if (endCardContainer.indexOfChild(this.endCardWebView) < 0) {
            endCardContainer.addView(this.endCardWebView);
            // The preload flag is reset and the preload URL is loaded only when the web view is
            // newly added, so a repeated attach does not reload the page, while a detach followed
            // by an attach does.
            this.endCardWebView.setPreloadFlag(0);
            this.endCardWebView.loadPreloadUrl();
        }

        if (endCardContainer.indexOfChild(this.tagView) < 0) {
            endCardContainer.addView(this.tagView);
        }

        // The close button is the only optional view: it is added when containCloseBtn is true and
        // removed when false, so later calls can switch it either way.
        if (containCloseBtn) {
            if (endCardContainer.indexOfChild(this.closeButton) < 0) {
                endCardContainer.addView(this.closeButton);
            }
        } else if (endCardContainer.indexOfChild(this.closeButton) >= 0) {
            endCardContainer.removeView(this.closeButton);
        }

    }

    public void detachViews(RelativeLayout endCardContainer) {
        if (endCardContainer == null) {
            return;
        }

        // removeView does nothing for a view that is not a child, so detaching is fine even if
        // some views were never attached.
        endCardContainer.removeView(this.maskView);
        endCardContainer.removeView(this.endCardWebView);
        endCardContainer.removeView(this.tagView);
        endCardContainer.removeView(this.closeButton);
    }

    public void setWebCallback(WebCallback webCallback) {
        this.endCardWebView.setWebCallback(webCallback);
    }

    public void setTagInfo(String iconPath, String title, String tag) {
        if (this.tagView != null) {
            // The icon bitmap is read from DiskCache by path and handed to the tag view along with
            // the title and tag text.
            Bitmap iconBitmap = DiskCache.getInstance().decodeBitmap(iconPath);
            this.tagView.setContent(iconBitmap, title, tag, false);
        }

    }

    public void setCloseListener(View.OnClickListener listener) {
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(listener);
        }

    }
    /**
     * Destroys only the web view and does not remove any views from their container.
     */
    public void destroy() {
        if (this.endCardWebView != null) {
            this.endCardWebView.destroy();
        }

    }
}
