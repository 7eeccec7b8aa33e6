/*
 * An abstract base view that builds the pieces of an ad's info area and links them to the
 * inherited ad state and listeners. bindAd fills static pixel sizes that later builders read.
 * buildContainer and buildTag make the rounded tag and an optional close button. buildRatingRow
 * makes the star, score, detail and size row. buildInfoRow makes a clickable row of app name,
 * developer and three underlined links. Each link sets selectedIndex and then opens the feedback
 * dialog at that page. loadImage hands each loaded bitmap or GIF back to the UI thread through
 * post.
 */
package com.vivo.mobilead.unified.base.view.nativeexpress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.dialog.AdItemDialog;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdClickLayout;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.ad.view.FeedbackDialog;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdFrame;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdLayer;
import com.vivo.mobilead.util.AdEventReporter;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

public abstract class AdInfoView extends BaseAdView {

    /**
     * Holds the latest feedback dialog; showDialog replaces it with a new instance on every call.
     */
    private FeedbackDialog adDialog;
    /**
     * Page index for the feedback dialog, written by the three link listeners (0, 1 or 2) just
     * before showDialog reads it.
     */
    private int selectedIndex;

    /**
     * These sizes are static, so all instances share them and each bindAd call overwrites them.
     * They stay 0 until the first bindAd, and buildRatingRow and buildInfoRow read size4Dp and
     * size6Dp from here.
     */
    public static int size144Dp;
    public static int size212Dp;
    public static int size783Dp;
    public static int size100Dp;
    public static int size98Dp;
    public static int size71Dp;
    public static int size66Dp;
    public static int size60Dp;
    public static int size53Dp;
    public static int size50Dp;
    public static int size44Dp;
    public static int size37Dp;
    public static int size3Dp;
    public static int size4Dp;
    public static int size5Dp;
    public static int size6Dp;
    public static int size8Dp;
    public static int size8Point67Dp;
    public static int size10Dp;
    public static int size13Dp;
    public static int size12Dp;

    public AdInfoView(Context context) {
        super(context);
    }

    public AdInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindAd(final AdModel adModel, final AdParams adParams) {
        // Each size is dp2px of the dp count multiplied by the inherited density, so density
        // scales the value before the dp conversion. For example, size3Dp = dp2px(context, 3 *
        // density).
        size3Dp = DensityUtils.dp2px(context, density * 3.0f);
        size4Dp = DensityUtils.dp2px(context, density * 4f);
        size5Dp = DensityUtils.dp2px(context, density * 5f);
        size6Dp = DensityUtils.dp2px(context, density * 6f);
        size8Dp = DensityUtils.dp2px(context, density * 8f);
        size8Point67Dp = DensityUtils.dp2px(context, density * 8.67f);
        size10Dp = DensityUtils.dp2px(context, density * 10f);
        size12Dp = DensityUtils.dp2px(context, density * 12f);
        size13Dp = DensityUtils.dp2px(context, density * 13f);
        DensityUtils.dp2px(context, density * 16f);
        size37Dp = DensityUtils.dp2px(context, density * 37f);
        size44Dp = DensityUtils.dp2px(context, density * 44f);
        size50Dp = DensityUtils.dp2px(context, density * 50f);
        size53Dp = DensityUtils.dp2px(context, density * 53f);
        size60Dp = DensityUtils.dp2px(context, density * 60f);
        size66Dp = DensityUtils.dp2px(context, density * 66f);
        size71Dp = DensityUtils.dp2px(context, density * 71f);
        size98Dp = DensityUtils.dp2px(context, density * 98f);
        size100Dp = DensityUtils.dp2px(context, density * 100f);
        size144Dp = DensityUtils.dp2px(context, density * 144f);
        size212Dp = DensityUtils.dp2px(context, density * 212f);
        size783Dp = DensityUtils.dp2px(context, density * 783f);
    }

    /**
     * Passes a null radius, so buildContainer falls back to buildDefaultTag with 4 dp corners.
     */
    public LinearLayout buildAdLayout(AdModel adModel, AdParams adParams, boolean isClose) {
        return buildContainer(adModel, adParams, isClose, null);
    }

    /**
     * 构建容器
     *
     * @param adModel 广告数据
     * @param isClose 是否有关闭按钮
     * @return 广描述容器
     */
    public LinearLayout buildContainer(final AdModel adModel, final AdParams adParams, boolean isClose,
                                        float[] radius) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        // The tag gets a fixed 15 dp height and wraps its width; the close button below uses its
        // own wrap-content params.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 15));
        containerLayoutParams.gravity = Gravity.CENTER;

        // A null or empty radius array selects the default tag. Any other array goes straight to
        // GradientDrawable.setCornerRadii, which reads four corners as x/y pairs and so expects
        // eight values.
        if (radius == null || radius.length == 0) {
            container.addView(buildDefaultTag(adModel, adParams), containerLayoutParams);
        } else {
            container.addView(buildTag(adModel, adParams, radius), containerLayoutParams);
        }

        if (isClose) {
            // Both margins are density-scaled before dp2px: 7 dp on the left and 13.67 dp on the
            // right of the close button.
            int minLeftMargin = DensityUtils.dp2px(getContext(), density * 7f);
            int minRightMargin = DensityUtils.dp2px(getContext(), density * 13.67f);
            // Passing true builds the docked style: 2 dp padding, a rounded background and an 11.3
            // dp icon.
            RelativeLayout closeButton = buildCloseButton(true);
            LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeLayoutParams.setMargins(minLeftMargin, 0, minRightMargin, 0);
            container.addView(closeButton, closeLayoutParams);
        }
        return container;
    }

    /**
     * 构建广告描述标签
     *
     * @return 广告描述标签布局
     */
    @Override
    public LinearLayout buildDefaultTag(AdModel adModel, AdParams adParams) {
        // The same 4 dp radius fills all eight x/y entries, so every corner is rounded equally.
        float radius = (float) DensityUtils.dp2px(getContext(), 4f);

        float[] cornerRadius = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};

        return buildTag(adModel, adParams, cornerRadius);
    }

    public LinearLayout buildTag(final AdModel adModel, final AdParams adParams, float[] cornerRadius) {
        GradientDrawable descDrawable = new GradientDrawable();
        descDrawable.setColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{ -26, -114, -79, -23, -25, -84, -36, -63 },
                  251)));
        descDrawable.setCornerRadii(cornerRadius);

        TagView tagView = new TagView(getContext());
        // Tag text is drawn at size 10 in white over the rounded background set below.
        tagView.setTextStyle(10, Color.WHITE);
        // Only horizontal padding is set (4 dp scaled by density); the height comes from the
        // caller's layout params.
        int minPadding = DensityUtils.dp2px(getContext(), 4.0f * density);

        tagView.setPadding(minPadding, 0, minPadding, 0);
        tagView.setTagBackground(descDrawable);

        // With no model, the tag shows a fixed label with no logo or title and gets no click
        // listener.
        if (adModel != null) {
            // Tag extras that are present and non-empty select the variant that takes a trailing
            // true flag. Both branches decode the logo bitmap from the disk cache using the tag
            // logo URL.
            if (adModel.getTagExtras() != null && !adModel.getTagExtras().isEmpty()) {
                tagView.setTagContentWithExtra(DiskCache.getInstance().decodeBitmap(adModel.getTagLogoUrl()),
                        adModel.getTagTitle(), adModel.getTagLabel(), true);
            } else {
                tagView.setTagContent(DiskCache.getInstance().decodeBitmap(adModel.getTagLogoUrl()),
                        adModel.getTagTitle(), adModel.getTagLabel());
            }

            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds and shows a new item dialog. The source is an empty string
                    // when adParams is null, and the inherited show and dismiss listeners are
                    // attached.
                    AdItemDialog.Builder builder = new AdItemDialog.Builder(getContext()).setAdData(
                            adModel);
                    builder.setSource((adParams == null ? "" : adParams.getSourceAppend()))
                            .setOnDismissListener(onDismissListener)
                            .setOnShowListener(onShowListener)
                            .show();
                }
            });
        } else {
            tagView.setTagContent(null, "", Base64DecryptUtils.decrypt(new byte[]{ -23, 47, -16, 106, 73, -8, 25, 59, 58, -9, -33, 106 },
                      239));
        }

        return tagView;
    }

    /**
     * 构建一关闭按钮
     */
    public RelativeLayout buildCloseButton(boolean isDock) {
        // Docked buttons get 2 dp of padding on every side; undocked buttons get 6 dp.
        int padding = isDock ? DensityUtils.dp2px(getContext(), 2f) : DensityUtils.dp2px(getContext(), 6f);

        RelativeLayout closeContainer = new RelativeLayout(getContext());
        // Only the docked style gets a 4 dp rounded background; the undocked container keeps no
        // background.
        if (isDock) {
            float radius = (float) DensityUtils.dp2px(getContext(), 4f);

            float[] cornerRadius = new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius};

            GradientDrawable descDrawable = new GradientDrawable();
            descDrawable.setColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{ -54, -29, 31, 120, -103, -1, -71 },
                      125)));
            descDrawable.setCornerRadii(cornerRadius);

            closeContainer.setBackgroundDrawable(descDrawable);
        }
        closeContainer.setPadding(padding, padding, padding, padding);

        // Gives the icon-only button a content description for accessibility services.
        closeContainer.setContentDescription(Base64DecryptUtils.decrypt(
                new byte[]{ -68, -74, -51, -32, 32, -92, 12, -15, -107, -117, -20, -66 }, 214));

        ImageView closeImage = new ImageView(getContext());
        // isDock picks which drawable resource name is resolved through ResourceUtils.
        String closeUrl = isDock ? HexDecryptUtils.decrypt(new byte[]{ -57, -84, -19, -84, -53, -33 }, 5) : Base64DecryptUtils.decrypt(
                new byte[]{ 35, 20, -113, -78, 50, 42, 19, 87, -88, 30, -74, 51 }, 204);
        Drawable closeDrawable = ResourceUtils.getDrawable(getContext(), closeUrl);

        closeImage.setImageDrawable(closeDrawable);

        // The icon is a square of 11.3 dp when docked and 8 dp otherwise, converted with the
        // image-specific dp helper.
        int imageSize = isDock ? DensityUtils.dp2pxForImage(getContext(), 11.3f)
                : DensityUtils.dp2pxForImage(getContext(), 8f);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(imageSize,
                imageSize);
        closeContainer.addView(closeImage, closeParams);
        // Close clicks go to the inherited clickListener with the clicked view.
        closeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        return closeContainer;
    }

    @Override
    public LinearLayout buildRatingRow(AdDetail adDetail) {
        // Returns null for a missing detail, so callers must check the result before adding it.
        if (adDetail == null) {
            return null;
        }

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 评星
        if (adModel.isShowRating()) {
            if (adDetail != null) {
                String starUrl = HexDecryptUtils.decrypt(
                        new byte[]{ -27, -94, -111, -55, -39, -9, 7, 119, -61, -13, 0, -35, 78 }, 141);
                Bitmap bitmap = ResourceUtils.getBitmap(context, starUrl);

                ImageView starImage = new ImageView(context);
                // The star is a square of 9 dp scaled by density.
                int size = DensityUtils.dp2pxForImage(context, density * 9.0f);
                LinearLayout.LayoutParams starImageLayoutParams = new LinearLayout.LayoutParams(size,
                        size);
                starImage.setImageBitmap(bitmap);
                infoLayout.addView(starImage, starImageLayoutParams);

                TextView scoreTextView = new TextView(getContext());
                scoreTextView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(
                        new byte[]{ 100, 70, 11, 69, 23, -77 }, 189)));
                scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, density * 10.0f);
                // Rounds the score to one decimal place: 4.26 becomes 42.6, Math.round gives 43,
                // and 43 / 10.0f is 4.3, shown as "4.3". A score of 4 shows as "4.0".
                float score = Math.round(adDetail.getScore() * 10.0f) / 10.0f;
                scoreTextView.setText(String.valueOf(score));

                LinearLayout.LayoutParams scoreTextViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                scoreTextViewParams.setMargins(
                        DensityUtils.dp2px(getContext(), density * 1.0f), 0, 0, 0);

                infoLayout.addView(scoreTextView, scoreTextViewParams);

                View lineView = new View(getContext());
                lineView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(
                        new byte[]{ 118, -18, -84, 83, -79, 57, 15 }, 99)));
                // The divider is 1 dp wide and size6Dp tall with size6Dp on each side, so it
                // collapses to nothing if bindAd has not run.
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(getContext(), 1.0f), size6Dp);
                lineParams.setMargins(size6Dp,
                                                                                                0,
                                                                                                size6Dp,
                                                                                                0);

                infoLayout.addView(lineView, lineParams);

                scoreTextView = new TextView(getContext());
                scoreTextView.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(
                        new byte[]{ 104, -46, -47, 20, -4, 31 }, 10)));
                scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, density * 10.0f);

                // The middle text comes from getDetailText and is kept to one line.
                scoreTextView.setText(getDetailText(adDetail));

                scoreTextView.setLines(1);

                Drawable drawable = ResourceUtils.getDrawable(context,
                        HexDecryptUtils.decrypt(new byte[]{ 49, 89, 52, -77, -56, -108, -35 }, 17));
                // The leading icon is optional; without it the text is shown alone.
                if (drawable != null) {
                    // setCompoundDrawables draws with the bounds already on the drawable, so
                    // bounds are set first. They come from the drawable's minimum width and
                    // intrinsic height passed through dp2px.
                    drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), drawable.getMinimumWidth()),
                            DensityUtils.dp2px(getContext(), drawable.getIntrinsicHeight()));
                    scoreTextView.setCompoundDrawables(drawable, null, null, null);
                    scoreTextView.setCompoundDrawablePadding(size4Dp);
                }

                infoLayout.addView(scoreTextView);

                lineView = new View(getContext());
                lineView.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(
                        new byte[]{ 2, -87, -71, -4, -111, 31, -22 }, 38)));
                lineParams = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(getContext(), 1.0f), size6Dp);
                lineParams.setMargins(size6Dp,
                                                                                                0,
                                                                                                size6Dp,
                                                                                                0);
                infoLayout.addView(lineView, lineParams);
            }
        }

        // 大小
        TextView sizeTextView = new TextView(context);
        sizeTextView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(
                new byte[]{ 2, 67, 8, 75, -27, 1 }, 245)));
        sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, density * 10.0f);
        // Divides the detail size by 1024 and appends a fixed suffix string.
        sizeTextView.setText((adDetail.getSize() / 1024L) + Base64DecryptUtils.decrypt(
                new byte[]{ -55, 8, 79, -102, -21 }, 129));
        sizeTextView.setLines(1);
        infoLayout.addView(sizeTextView);

        return infoLayout;
    }

    /**
     * 打开反馈弹窗
     */
    private void showDialog() {
        // 广告反馈
        if (adModel != null) {
            adDialog =
                    new FeedbackDialog(getContext(), adModel, adParams == null ? "" : adParams.getSourceAppend());
            if (!adDialog.isShowing()) {
                adDialog.showPage(selectedIndex);
            }
        }
    }

    /**
     * 构建广告描述信息
     */
    public LinearLayout buildInfoRow(final AdModel adModel, final boolean isLayer, final String sourceId,
                                        final int maxAppNameWidth, final int maxMarkNameWidth, final int textColor, boolean isBar) {
        // Returns null when either the model or its detail is missing.
        if (adModel == null || adModel.getAdDetail() == null) {
            return null;
        }

        AdClickLayout tempSourceLayout;
        // isLayer chooses between the two clickable containers; both are used only through the
        // AdClickLayout type.
        if (isLayer) {
            tempSourceLayout = new ClickableAdLayer(context);
        } else {
            tempSourceLayout = new ClickableAdFrame(context);
        }
        tempSourceLayout.setOrientation(LinearLayout.HORIZONTAL);

        AdDetail adDetail = adModel.getAdDetail();

        // One params object is shared by every divider in the row: 0.5 dp wide, 10 dp tall, with
        // size4Dp margins on each side. Changing it after this point would change every divider.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.height = DensityUtils.dp2px(context, 10.0f);
        lineParams.width = DensityUtils.dp2px(context, 0.5f);
        lineParams.leftMargin = lineParams.rightMargin = size4Dp;

        // app 应用
        if (!TextUtils.isEmpty(adDetail.getAppName())) {
            // 来源描述
            TextView descTextView = new TextView(context);
            descTextView.setIncludeFontPadding(false);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TruncateAt.END);
            descTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            descTextView.setTextColor(textColor);
            descTextView.setMaxWidth(maxAppNameWidth);
            descTextView.setText(adDetail.getAppName());
            tempSourceLayout.addView(descTextView);

            if (isBar) {
                // Bar mode adds a shadow of radius 4 offset 4 px downward, in black at alpha 0x4D
                // (77 of 255, about 30%).
                descTextView.setShadowLayer(4, 0, 4, 0x4D000000);
            }

            View botSpView = new View(context);
            botSpView.setBackgroundColor(textColor);
            tempSourceLayout.addView(botSpView, lineParams);
        }

        // 厂商
        if (!TextUtils.isEmpty(adDetail.getDeveloper())) {
            TextView developerTextView = new TextView(context);
            developerTextView.setIncludeFontPadding(false);
            developerTextView.setSingleLine();
            developerTextView.setEllipsize(TruncateAt.END);
            developerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            developerTextView.setTextColor(textColor);
            developerTextView.setMaxWidth(maxMarkNameWidth);
            developerTextView.setText(
                    HexDecryptUtils.decrypt(new byte[]{ 75, 89, -80, 106, -47, -74, 59 }, 2) + adDetail.getDeveloper());
            tempSourceLayout.addView(developerTextView);

            if (isBar) {
                developerTextView.setShadowLayer(4, 0, 4, 0x4D000000);
            }

            View bottomSplitView = new View(context);
            bottomSplitView.setBackgroundColor(textColor);
            tempSourceLayout.addView(bottomSplitView, lineParams);
        }

        // 三个链接分别打开反馈弹窗的对应页
        TextView firstLinkView = new TextView(context);
        firstLinkView.setIncludeFontPadding(false);
        firstLinkView.setSingleLine();
        firstLinkView.setEllipsize(TruncateAt.END);
        firstLinkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        firstLinkView.setTextColor(textColor);

        firstLinkView.setText(
                Base64DecryptUtils.decrypt(new byte[]{ 30, 16, -27, -113, 30 }, 184));
        // OR-ing in the underline flag keeps the paint flags the text view already has.
        firstLinkView.setPaintFlags(firstLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        firstLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex must be set before showDialog, which reads it to choose the page;
                // the detail click is reported first.
                selectedIndex = 0;
                AdEventReporter.reportDetailClick(adModel, sourceId);
                showDialog();
            }
        });
        tempSourceLayout.addView(firstLinkView);

        View splitView = new View(context);
        splitView.setBackgroundColor(textColor);
        tempSourceLayout.addView(splitView, lineParams);

        TextView secondLinkView = new TextView(context);
        secondLinkView.setIncludeFontPadding(false);
        secondLinkView.setSingleLine();
        secondLinkView.setEllipsize(TruncateAt.END);
        secondLinkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        secondLinkView.setTextColor(textColor);
        secondLinkView.setText(
                Base64DecryptUtils.decrypt(new byte[]{ 114, 24, -9 }, 93));
        secondLinkView.setPaintFlags(secondLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        secondLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                AdEventReporter.reportDetailClick(adModel, sourceId);
                showDialog();
            }
        });
        tempSourceLayout.addView(secondLinkView);

        splitView = new View(context);
        splitView.setBackgroundColor(textColor);
        tempSourceLayout.addView(splitView, lineParams);

        TextView thirdLinkView = new TextView(context);
        thirdLinkView.setIncludeFontPadding(false);
        thirdLinkView.setSingleLine();
        thirdLinkView.setEllipsize(TruncateAt.END);
        thirdLinkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        thirdLinkView.setTextColor(textColor);
        thirdLinkView.setText(
                HexDecryptUtils.decrypt(new byte[]{ -83, 54, 46, -36, 31, -117, 70, 120, -78 }, 230));
        thirdLinkView.setPaintFlags(thirdLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        thirdLinkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                AdEventReporter.reportDetailClick(adModel, sourceId);
                showDialog();
            }
        });
        tempSourceLayout.addView(thirdLinkView);

        // Clicks elsewhere on the row go to the inherited widget click listener.
        tempSourceLayout.setOnADWidgetClickListener(widgetClickListener);

        if (isBar) {
            thirdLinkView.setShadowLayer(4, 0, 4, 0x4D000000);
            secondLinkView.setShadowLayer(4, 0, 4, 0x4D000000);
            firstLinkView.setShadowLayer(4, 0, 4, 0x4D000000);
        }

        return tempSourceLayout;
    }

    /**
     * App ads take the detail's name. Other ads take the primary source name, then the secondary
     * one, and fall back to an empty string when the model or both sources are missing.
     */
    public String getSourceName(AdModel adModel) {
        String sourceName = "";
        if (adModel != null) {
            if (AdTypeUtils.isAppAd(adModel)) {
                sourceName = adModel.getAdDetail().getName();
            } else if (adModel.getPrimarySource() != null) {
                sourceName = adModel.getPrimarySource().getName();
            } else if (adModel.getSecondarySource() != null) {
                sourceName = adModel.getSecondarySource().getName();
            }
        }

        return sourceName;
    }

    public void loadImage(final AdGifImageView imageView, String imageUrl) {
        // Both callbacks hand their result to View.post, so the image view is updated on the UI
        // thread whatever thread the loader calls back on.
        ImageLoader.getInstance().loadImage(imageUrl,
                new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(String url, final Bitmap bitmap) {
                        post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (imageView != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    @Override
                    public void onGifLoaded(String cacheKey, final byte[] gifByteArray, final File gifAbsoluteFile) {
                        post(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                if (imageView != null) {
                                    // The overlay colour is set before setGifData so the GIF's
                                    // rounding and overlay are in place when the data is applied.
                                    imageView.setGifRoundWithOverlayColor(Color.parseColor(HexDecryptUtils.decrypt(
                                            new byte[]{ -67, -110, 106 }, 210)));
                                    imageView.setGifData(gifByteArray, gifAbsoluteFile);
                                }
                            }
                        });
                    }
                });
    }
}
