/*
 * Builds a horizontal ad badge: a fixed-size icon followed by a framed two-line label, which it
 * fills from an ad's description. The one- and two-argument constructors create the children after
 * the three-argument one installs the click handler, and bindAdInfo and setScaleType depend on
 * those children. onTouchEvent keeps the last finger-up coordinates, which the click handler wraps
 * in an AdClickInfo for the listener given to setDownloadListener.
 */
package com.vivo.mobilead.unified.base.view.adbadge;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdPackageInfo;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.ResourceUtils;

public class BadgeView extends LinearLayout implements S4View {

    /**
     * Receives each click of the badge; while it is null, clicks are ignored.
     */
    private AdWidgetClickListener downloadListener;
    private TextView titleView;
    private ImageView iconView;
    private ViewGroup contentLayout;
    private String textOne = Base64DecryptUtils.decrypt(new byte[]{}, 67);
    private String textTwo = HexDecryptUtils.decrypt(new byte[]{}, 206);
    private String textThree = Base64DecryptUtils.decrypt(new byte[]{}, 118);

    /**
     * Coordinates of the last finger-up: the raw pair is relative to the screen and the other pair
     * to this view. All four stay 0 until the first ACTION_UP.
     */
    private float rawTouchX;
    private float rawTouchY;
    private float touchX;
    private float touchY;


    public BadgeView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The values are stored before super runs, because View's own ACTION_UP handling is what
        // triggers the click listener that reads them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setDownloadListener(AdWidgetClickListener l) {
        downloadListener = l;
    }

    public void setScaleType(ImageView.ScaleType type) {
        iconView.setScaleType(type);
    }

    /**
     * The icon stays visible in every branch. Only the text frame and label are hidden: when
     * SystemUtils.isVivoPhone() is false, when the model is null, or when no description is
     * chosen.
     */
    public void bindAdInfo(AdModel model, Context context) {
        if (!SystemUtils.isVivoPhone()) {
            contentLayout.setVisibility(GONE);
            titleView.setVisibility(GONE);
            return;
        }

        if (model != null) {
            boolean appCanLaunch = false;
            // Mini-app and web-page ads have no package to look up, so appCanLaunch stays false
            // for them. A missing package info is checked as an empty package name.
            if (!model.isMiniAppAd() && !model.isWebPageAd()) {
                AdPackageInfo packageInfo = model.getPackageInfo();
                appCanLaunch = PackageUtils.isInstalled(context, packageInfo != null ? packageInfo.getPackageName() : "");
            }

            String descText = "";
            // For example, an installed download ad, or any deep-link ad, gets an empty descText,
            // so its label is hidden below.
            if (!appCanLaunch && !model.isMiniAppAd() &&
                    !model.isWebPageAd() && !model.isDeepLinkAd()) {//应用已安装等情况下不显示描述
                AdDetails details = model.getAdDetails();
                descText = AdDataUtils.isValid(details) && details != null ? details.getDescription() : "";
            }

            if (!TextUtils.isEmpty(descText)) {
                titleView.setText(descText);
            } else {
                contentLayout.setVisibility(GONE);
                titleView.setVisibility(GONE);
            }
        } else {
            contentLayout.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }

    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        // The three-argument constructor runs first, so the click listener is in place before the
        // children are added.
        this(context, attrs, 0);

        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setBackground(new BitmapDrawable(context.getResources(), ResourceUtils.getBitmap(context,
                HexDecryptUtils.decrypt(new byte[]{}, 25))));
        // The icon is 52 by 60 dp, the same 60 dp height as the text frame, so the two sit level.
        LayoutParams iconLayoutParams = new LayoutParams(DensityUtils.dp2pxSize(context, 52), DensityUtils.dp2pxSize(context, 60));
        addView(iconView, iconLayoutParams);

        //文字区域
        FrameLayout contentLayout = new FrameLayout(context);
        contentLayout.setPadding(0, 0, DensityUtils.dp2px(context, 6), 0);
        this.contentLayout = contentLayout;
        contentLayout.setBackground(new BitmapDrawable(context.getResources(), ResourceUtils.getBitmap(context,
                HexDecryptUtils.decrypt(new byte[]{}, 128))));
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2pxSize(context, 60));
        addView(contentLayout, contentLayoutParams);

        //第一行
        TextView textViewOne = new TextView(context);
        titleView = textViewOne;

        textViewOne.setTextColor(ColorUtils.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 170)));
        textViewOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textViewOne.setGravity(Gravity.CENTER_VERTICAL);
        // With a 36 dp maximum width and exactly two lines of 12 dp text, a longer description
        // wraps inside that fixed box instead of widening the badge.
        textViewOne.setMaxWidth(DensityUtils.dp2px(context, 36));
        textViewOne.setLines(2);
        FrameLayout.LayoutParams textOneLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textOneLayoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(textViewOne, textOneLayoutParams);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    // Each click is reported with the CLICK area. The float coordinates are
                    // truncated toward zero, so a raw x of 123.7 is sent as 123.
                    ClickArea.ClickConfig area = ClickArea.ClickConfig.CLICK;
                    AdClickInfo info = AdClickInfo.create((int) rawTouchX, (int) rawTouchY, (int) touchX, (int) touchY, true, area)
                            .setView(v);
                    downloadListener.onClick(v, info);
                }
            }
        });
    }
}
