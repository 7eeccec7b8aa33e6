/*
 * Builds an app-promotion card as a vertically stacked, centered LinearLayout: an icon, a one-line
 * title, a description of up to two lines, a hidden tip line, and a horizontal score row holding a
 * rating, download count and app size split by thin dividers. All three constructors end in
 * initView through the three-argument one, so every child exists before any setter runs. Callers
 * then fill the children through the setters. showTip swaps the description out for the tip text,
 * and the score row can be hidden while still keeping its space.
 */
package com.vivo.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.ClickInfo;
import com.vivo.mobilead.unified.base.callback.OnADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.ClickAdView;
import com.vivo.mobilead.util.DensityUtil;
import com.vivo.mobilead.util.DrawableUtil;

import java.io.File;

public class AppInfoCard extends LinearLayout
{
    private  ClickAdView iconView;
    private   TextView titleView;
    private   TextView descView;
    private  TextView appSizeView ;
    private  TextView downloadCountView;
    private  LinearLayout scoreLayout;
    private  RatingView ratingView ;
    private TextView tipView;
    private  LayoutParams titleParams;
    private LayoutParams descParams;
    private  LayoutParams scoreParams;
    private  LayoutParams buttonParams;

    public AppInfoCard(Context context) {
        this(context, null);
    }

    /**
     * The order of the addView calls at the end sets the vertical order: icon, title, description,
     * tip (added inside initTipView), then the score row. The tip therefore sits right below the
     * description's slot.
     */
    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        this.setGravity(Gravity.CENTER);
        iconView = new ClickAdView(context,DensityUtil.dp2px(context, 16));

        // The icon is a fixed 60 by 60 dp square. All sizes here pass through dp2px, so they scale
        // with screen density.
        LayoutParams iconParams = new LayoutParams(DensityUtil.dp2px(context, 60),DensityUtil.dp2px(context, 60));

        iconView.setLayoutParams(iconParams);

        titleView = new TextView(context);
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtil.dp2px(context, 17);
        titleView.setLayoutParams(titleParams);
        // A 181 dp cap with single-line end ellipsizing keeps a long title to one truncated line
        // instead of widening the card.
        titleView.setMaxWidth(DensityUtil.dp2px(context, 181));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(Typeface.create(Base64DecryptUtils.decrypt(new byte[]{}, 179), Typeface.NORMAL));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 23)));


        descView = new TextView(context);
        descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtil.dp2px(context, 10);
        descView.setLayoutParams(descParams);
        // The size is given in pixels already converted from dp. Like the title's DIP size, it
        // does not follow the user's font-scale setting.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
        descView.setMaxLines(2);
        descView.setMaxWidth(DensityUtil.dp2px(context, 260));
        descView.setAlpha(0.7F);
        descView.setGravity(Gravity.CENTER);
        descView.setIncludeFontPadding(false);
        descView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 181)));

        scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        scoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreParams.topMargin = DensityUtil.dp2px(context, 10);
        scoreLayout.setLayoutParams(scoreParams);

        ratingView = new RatingView(context);
        View verView1 = new View(context);
        View verView2 = new View(context);
        // Both dividers share this one LayoutParams instance, each 1 by 8 dp with 8 dp on either
        // side. Changing it later would change both.
        LayoutParams verParams = new LayoutParams(DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 8));
        verParams.leftMargin = DensityUtil.dp2px(context, 8);
        verParams.rightMargin = DensityUtil.dp2px(context, 8);
        verView1.setLayoutParams(verParams);
        verView1.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 49)));
        verView2.setLayoutParams(verParams);
        verView2.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 149)));
        downloadCountView = new TextView(context);
        downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
        downloadCountView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 153)));

        Drawable downDrawable = DrawableUtil.getDrawable(context,HexDecryptUtils.decrypt(new byte[]{}, 206));
        // If the drawable is missing, the download count shows as plain text with no trailing
        // icon.
        if(downDrawable != null) {
            // setCompoundDrawables draws with the bounds set here rather than intrinsic ones, so
            // the bounds are required. The drawable's minimum width and intrinsic height are
            // passed through dp2px, so they are treated as dp values.
            downDrawable.setBounds(0, 0, DensityUtil.dp2px(context, downDrawable.getMinimumWidth()), DensityUtil.dp2px(context, downDrawable.getIntrinsicHeight()));
            downloadCountView.setCompoundDrawables(null, null, downDrawable, null);
            downloadCountView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 4));
        }

        appSizeView = new TextView(context);
        appSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
        appSizeView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 235)));

        // Row order, left to right: rating, divider, download count, divider, size.
        scoreLayout.addView(ratingView);
        scoreLayout.addView(verView1);
        scoreLayout.addView(downloadCountView);
        scoreLayout.addView(verView2);
        scoreLayout.addView(appSizeView);



        buttonParams = new LayoutParams(DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 41));
        buttonParams.topMargin = DensityUtil.dp2px(context, 20);

        addView(iconView);
        addView(titleView);
        addView(descView);
        initTipView();
        addView(scoreLayout);

    }
    /**
     * Reads the context from getContext(), so it must run after the super constructor, which
     * initView does.
     */
    private  void initTipView(){
        tipView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = DensityUtil.dp2px(getContext(), 10);
        tipView.setLayoutParams(lp);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // One line with end ellipsizing and 10 dp side padding keeps a long tip from wrapping.
        tipView.setLines(1);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setPadding(DensityUtil.dp2px(getContext(),10),0,DensityUtil.dp2px(getContext(),10),0);
        // Starts GONE so it takes no space until showTip makes it visible.
        tipView.setVisibility(GONE);
        addView(tipView, lp);
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    // Shows the size divided by 1024 followed by a unit suffix.
    public void setAppSize(long size) {
        // The division is integer division, so the remainder is dropped: 5,242,880 gives 5120, and
        // 1023 gives 0.
        try {
            appSizeView.setText(size / 1024 + HexDecryptUtils.decrypt(new byte[]{}, 8));
        } catch (Exception e) {
        }

    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDownloadCount(String count) {
        downloadCountView.setText(count);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * A null listener leaves any earlier icon listener untouched. A non-null one is wrapped and
     * receives the view and click info unchanged.
     */
    public void setIconClick(final OnADWidgetClickListener listener) {
        if (null != listener && iconView != null) {
            iconView.setOnADWidgetClickListener(new OnADWidgetClickListener() {
                @Override
                public void onClick(View view, ClickInfo info) {
                    listener.onClick(view, info);
                }
            });
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the row keeps its height and the card's layout
     * does not shift.
     */
    public void setLlScoreState(boolean visible) {
        if (visible) {
            scoreLayout.setVisibility(View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setScore(float score) {
       ratingView.setRating(score);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public AppInfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are built in code only, so attrs and defStyleAttr reach only the LinearLayout super
     * constructor.
     */
    public AppInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView(context);
    }

    // Shows the tip text in place of the description.
    public void showTip(SpannableStringBuilder tip){
        // The description stays GONE afterwards. No method here makes it visible again or hides
        // the tip.
        tipView.setText(tip);
        tipView.setVisibility(VISIBLE);
        descView.setVisibility(GONE);
    }

    public void saveIcon(byte[] bytes,File cache) {
        iconView.loadImage(bytes,cache);
    }

    /**
     * Same as setLlScoreState(false): the row keeps its space.
     */
    public void hideScore(){
        scoreLayout.setVisibility(INVISIBLE);
    }
}
