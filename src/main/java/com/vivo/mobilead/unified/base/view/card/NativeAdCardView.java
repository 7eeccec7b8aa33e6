/*
 * Builds a horizontal ad card that chooses one of four layouts from an AdModel: app download with
 * details, app without details, image background, or text only. renderAd drives every build: it
 * stores the model, recreates the shared child views in initViews, runs exactly one layout
 * builder, then adds the close button and the optional "more details" button. The builders reuse
 * the same title, info, icon and right-side button views, so initViews must run before any
 * builder. Whole-card clicks report onAdClick, widget clicks report onWidgetClick, and close
 * clicks report onClose, all through the inherited interactionListener.
 */
package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.widget.DrawableUtils;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.ad.view.AdMediaView;
import com.vivo.ad.view.AdProgressBar;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.AreaClickableAdWidget;
import com.vivo.mobilead.unified.base.view.clickable.ClickAdImageView;
import com.vivo.mobilead.unified.base.view.clickable.ClickBannerAdView;
import com.vivo.mobilead.util.AdReporter;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.AdViewHelper;
import com.vivo.mobilead.util.BitmapBlurUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.MaterialUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.ScreenUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

/**
 * 横版卡片广告类
 *
 */
public class NativeAdCardView extends BaseAdView implements S8View {
    /**
     * Root of the ad content, replaced by each layout builder. Most builders add it at the default
     * card size; the image layout instead nests it, 52dp tall, inside a rounded frame.
     */
    private RelativeLayout adContainer;
    /**
     * Square 60dp icon on the left of the app and download layouts. It has its own click widget,
     * so a tap on it reports its own AdClickInfo instead of the whole-card one.
     */
    private AreaClickableAdWidget lb;
    private TextView infoText;
    private TextView dateText;
    private TextView titleText;
    private TextView sourceText;
    private ImageView sourceImage;
    private ImageView arrowImage;
    private TextView tagText;
    private TextView sizeText;
    private TextView progressText;
    // 右侧按钮容器
    private RelativeLayout rightContainer;
    /**
     * Created only by setupCloseButton when the model carries close-button info; it is added over
     * the close icon only when that info is enabled.
     */
    private AdMediaView adMediaView;
    /**
     * Exists only after buildDownloadLayout has run; it is bound to the model and the inherited
     * sourceType.
     */
    private AdProgressBar adProgressBar;
    /**
     * Action button inside rightContainer. Each builder resets it, applies the default style and
     * sets its text from the model, in that order.
     */
    private ClickBannerAdView bannerAdView;
    /**
     * Model from the latest renderAd. The click listeners read this field when they fire, not when
     * they are created, so they always report the current ad.
     */
    private AdModel adInfo;
    private ImageView closeImg;
    // 关闭按钮的图标容器
    private RelativeLayout iconContainer;
    private String presetText = HexDecryptUtils.decrypt(new byte[]{}, 58);
    private String presetLabel = Base64DecryptUtils.decrypt(new byte[]{}, 99);
    private String presetHint = Base64DecryptUtils.decrypt(new byte[]{}, 53);



    public NativeAdCardView(Context context) {
        this(context, null);
    }

    /**
     * Static accessor that lets code outside an instance read the model set by the last renderAd;
     * it returns null before the first render.
     */
    public static AdModel getAdModel(NativeAdCardView view) {
        return view.adInfo;
    }

    public NativeAdCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static bridge to the private roundCorners, so code outside an instance can round a bitmap
     * with this view's helper.
     */
    public static Bitmap roundCornersFor(NativeAdCardView view, Bitmap bitmap, float roundPx) {
        return view.roundCorners(bitmap, roundPx);
    }

    public NativeAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recreates every reusable child view for one render. Because the views are new on each call,
     * style changes made by one layout, such as white title text in the image layout, never carry
     * into the next render. The view ids set here are needed by the builders' RIGHT_OF and LEFT_OF
     * rules, so this must run before any builder.
     */
    private void initViews(Context context) {
        //防止重复调用时进行移除
        removeAllViews();
        //统一设置全局点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whole-card tap: uses the touch coordinates recorded by the base class and the
                // jump and area resolved for the tapped view.
                if(interactionListener != null) {
                    // If building the detailed click info throws, the empty AdClickInfo made here
                    // is still sent, so a tap is never lost.
                    AdClickInfo adClickInfo = new AdClickInfo();
                    try {
                        adClickInfo = AdClickInfo.create(clickDownX, clickDownY, clickUpX, clickUpY, false, ClickArea.ClickConfig.CLICK)
                                .withJump(NativeManager.getInstance().handlerJump(v)).withArea(NativeManager.getInstance().getArea(v));
                    }catch (Throwable ignore) {}
                    //通知广告被点击
                    interactionListener.onAdClick(adInfo, adClickInfo);
                }
            }
        });
        //设置卡片的圆角背景
        setBackground(DrawableUtils.createRoundRect(getContext(), 16,
                Base64DecryptUtils.decrypt(new byte[]{}, 181)));

        // The icon is 60dp square, 15dp from the left edge, with 14dp above and below; with the
        // 90dp card height this fills 88dp of it vertically.
        lb = new AreaClickableAdWidget(context, DensityUtils.dp2px(context, 15));
        int w = DensityUtils.dp2px(context, 60);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
        int margin = DensityUtils.dp2px(context, 14);
        lp.leftMargin = DensityUtils.dp2px(context, 15);
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        lb.setLayoutParams(lp);
        // The generated id is what lets the text column be placed to the right of the icon.
        lb.setId(IdUtils.generateViewId());
        lb.setScaleType(ImageView.ScaleType.FIT_XY);
        // Icon taps go to onAdClick, the same callback as the whole card, but with the click info
        // built by the widget.
        lb.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onClick(View v, AdClickInfo clickInfo) {
                if(interactionListener != null) {
                    interactionListener.onAdClick(adInfo, clickInfo);
                }
            }
        });

        // The title is kept to one line and cut with an ellipsis at the end, so long names cannot
        // push the right-side button out of view.
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(Color.BLACK);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        // Small 8x9dp image before the score text in the app layout's bottom row.
        sourceImage = new ImageView(context);
        int tw = DensityUtils.dp2px(context, 8);
        int th = DensityUtils.dp2px(context, 9);
        LinearLayout.LayoutParams lpTag = new LinearLayout.LayoutParams(tw, th);
        lpTag.rightMargin = DensityUtils.dp2px(context, 3);
        sourceImage.setImageDrawable(ResourceUtils.loadDrawable(context,
                HexDecryptUtils.decrypt(new byte[]{}, 209)));
        sourceImage.setScaleType(ImageView.ScaleType.FIT_XY);
        sourceImage.setLayoutParams(lpTag);

        sourceText = new TextView(context);
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        sourceText.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 131)));
        sourceText.setSingleLine();
        sourceText.setIncludeFontPadding(false);

        dateText = new TextView(context);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        dateText.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 2)));
        dateText.setSingleLine();
        dateText.setAlpha(0.7f);
        dateText.setIncludeFontPadding(false);

        arrowImage = new ImageView(context);
        arrowImage.setImageDrawable(ResourceUtils.loadDrawable(context,
                Base64DecryptUtils.decrypt(new byte[]{}, 136)));
        LinearLayout.LayoutParams lpArrow = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 7.42f),
                DensityUtils.dp2px(context, 7.4f));
        lpArrow.leftMargin = DensityUtils.dp2px(context, 4.3f);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowImage.setLayoutParams(lpArrow);

        infoText = new TextView(context);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoText.setTextColor(Color.BLACK);
        infoText.setAlpha(0.5f);
        infoText.setSingleLine();
        infoText.setEllipsize(TextUtils.TruncateAt.END);

        tagText = new TextView(context);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagText.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 24)));
        tagText.setSingleLine();
        tagText.setAlpha(0.5f);

        sizeText = new TextView(context);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeText.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 25)));
        sizeText.setSingleLine();
        sizeText.setAlpha(0.5f);

        progressText = new TextView(context);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        progressText.setTextColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 114)));
        progressText.setSingleLine();
        progressText.setEllipsize(TextUtils.TruncateAt.END);

        // 右侧容器，下载区域用
        rightContainer = new RelativeLayout(getContext());
        // The right container is as tall as its parent and as wide as its button; it sits on the
        // right edge with a 15dp margin.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bannerAdView = new ClickBannerAdView(context);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerAdView.setLayoutParams(buttonParams);
        // Needs an id because each builder's text column is laid out with LEFT_OF this container,
        // which keeps the text from overlapping the button.
        rightContainer.setId(IdUtils.generateViewId());
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.rightMargin = DensityUtils.dp2px(context, 15);
        rightContainer.setLayoutParams(rightParams);
        rightContainer.addView(bannerAdView);
        // Taps on the action button report onWidgetClick. addDetailButton may later clear this
        // listener.
        bannerAdView.setOnAWClickListener(adClickListener);
    }

    @Override
    public int getDefaultHeight() {
        // Fixed 90dp card height, converted to pixels for the current density.
        return DensityUtils.dp2px(getContext(), 90);
    }

    @Override
    public int getDefaultWidth() {
        // Width is the smaller of 360dp and the screen's short side, minus 15dp on each side. For
        // example, at density 3 on a 1080x2400 screen: min(1080, 1080) − 45·2 = 990px.
        return Math.min(DensityUtils.dp2px(getContext(), 360),
                Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
                - DensityUtils.dp2px(getContext(), 15) * 2;
    }

    /**
     * Layout for app-type ads without app detail. It shows the icon, a bold title, a bottom row
     * with the score, a divider and an install-count text, and a summary line. The bottom row is
     * hidden when there is no detail or the ad is a quick app.
     */
    private void buildAppLayout(final AdModel adInfo) {
        Context context = getContext();
        adContainer = new RelativeLayout(context);
        addView(adContainer, getDefaultWidth(), getDefaultHeight());

        LinearLayout bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.addView(sourceImage);
        bottomContainer.addView(sourceText);
        View verticalLine = new View(context);
        LinearLayout.LayoutParams vlLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1),
                DensityUtils.dp2px(context, 8));
        vlLayoutParams.leftMargin = DensityUtils.dp2px(context, 7);
        vlLayoutParams.rightMargin = DensityUtils.dp2px(context, 7);
        vlLayoutParams.topMargin = DensityUtils.dp2px(context, 0.33f);
        verticalLine.setLayoutParams(vlLayoutParams);
        verticalLine.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 51)));
        verticalLine.setAlpha(0.7f);
        bottomContainer.addView(verticalLine);

        bottomContainer.addView(dateText);
        bottomContainer.addView(arrowImage);

        LinearLayout adLinearLayout = new LinearLayout(context);
        adLinearLayout.setOrientation(LinearLayout.VERTICAL);
        adLinearLayout.addView(titleText);
        int height = DensityUtils.dp2px(context, 4);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = height;
        adLinearLayout.addView(bottomContainer, textParams);
        LinearLayout.LayoutParams tagTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tagTextParams.topMargin = height;
        adLinearLayout.addView(infoText, tagTextParams);

        // The ad tag is attached to the text column. The returned view is stored in the inherited
        // adTagView, and the previous one is passed in so the helper can reuse or replace it.
        adTagView = AdViewHelper.attachAdTag(getContext(), adLinearLayout, adInfo, adTagView, adClickListener);

        // 左侧的布局
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.leftMargin = DensityUtils.dp2px(context, 10);
        relParams.rightMargin = DensityUtils.dp2px(context, 11);
        relParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text column is squeezed between the icon and the right container, so its width is
        // whatever those two leave free.
        relParams.addRule(RelativeLayout.RIGHT_OF, lb.getId());
        relParams.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());
        adContainer.addView(lb);
        adContainer.addView(adLinearLayout, relParams);
        adContainer.addView(rightContainer);

        // The icon loads asynchronously and is set on the UI thread when it arrives; if the load
        // never calls back, the icon stays empty.
        loadImageInto(lb, MaterialUtils.getIconUrl(adInfo));
        final AdMaterial material = adInfo.getMaterial();
        if(material != null) {
            AdReporter.bindTitle(getContext(), adInfo, titleText, material.getTitle());
        }
        final AdDetail adDetail = adInfo.getDetail();
        // With detail present, sourceText shows the numeric score and dateText shows the
        // install-count text from getBuildDescription.
        if(adDetail != null) {
            if(adInfo.isQuickApp()) {
                bottomContainer.setVisibility(GONE);
            } else {
                sourceText.setText(String.valueOf(adDetail.getScore()));
                dateText.setText(getBuildDescription(adDetail));
            }
        } else {
            bottomContainer.setVisibility(GONE);
        }

        // The summary line comes from the base class's getAdInfo for this model.
        final String buttonText = getAdInfo(adInfo);
        infoText.setText(buttonText);

        // reset and applyDefaultStyle come before setText, so leftover state from an earlier
        // render is cleared before the new text is applied.
        bannerAdView.reset();
        bannerAdView.applyDefaultStyle();
        bannerAdView.setText(adInfo);
    }




    /**
     * Layout for app-type ads that have app detail. Under the title it shows a row with the
     * version tag, a divider and the size, and below that a row with the developer text and a
     * progress bar. The version and size row is hidden for quick apps or when detail is missing;
     * the title then comes only from the detail name.
     */
    private void buildDownloadLayout(final AdModel adInfo) {
        Context context = getContext();
        adContainer = new RelativeLayout(context);
        addView(adContainer, getDefaultWidth(), getDefaultHeight());

        LinearLayout adLinearLayout = new LinearLayout(context);
        adLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagText);
        View verticalLine = new View(context);
        LinearLayout.LayoutParams vlLayoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1),
                DensityUtils.dp2px(context, 10));
        vlLayoutParams.leftMargin = DensityUtils.dp2px(context, 7);
        vlLayoutParams.rightMargin = DensityUtils.dp2px(context, 7);
        verticalLine.setLayoutParams(vlLayoutParams);
        verticalLine.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 29)));
        infoLayout.addView(verticalLine);

        infoLayout.addView(sizeText);
        LinearLayout downloadInfoLayout = new LinearLayout(context);
        downloadInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        downloadInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the developer text take the space the divider and the progress bar leave
        // free; both of those have weight 0.
        infoParams.weight = 1;
        downloadInfoLayout.addView(progressText, infoParams);
        View verticalLine2 = new View(context);
        int height = DensityUtils.dp2px(context, 4);
        LinearLayout.LayoutParams vlLayoutParams2 = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1),
                DensityUtils.dp2px(context, 8));
        vlLayoutParams2.leftMargin = height;
        vlLayoutParams2.rightMargin = height;
        vlLayoutParams2.weight = 0;
        verticalLine2.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 223)));
        downloadInfoLayout.addView(verticalLine2, vlLayoutParams2);
        LinearLayout.LayoutParams pgLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pgLayoutParams.weight = 0;
        // The progress bar gets its own id and a 9-unit text style to match progressText.
        adProgressBar = new AdProgressBar(getContext());
        adProgressBar.setTextStyle(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 120)), 9);
        adProgressBar.setId(IdUtils.generateViewId());
        downloadInfoLayout.addView(adProgressBar, pgLayoutParams);
        adLinearLayout.addView(titleText);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = height;
        adLinearLayout.addView(infoLayout, textParams);

        textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = height;
        adLinearLayout.addView(downloadInfoLayout, textParams);

        adTagView = AdViewHelper.attachAdTag(getContext(), adLinearLayout, adInfo, adTagView, adClickListener);

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.leftMargin = DensityUtils.dp2px(context, 10);
        relParams.rightMargin = DensityUtils.dp2px(context, 11);
        relParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relParams.addRule(RelativeLayout.RIGHT_OF, lb.getId());
        relParams.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());
        adContainer.addView(lb);
        adContainer.addView(adLinearLayout, relParams);
        adContainer.addView(rightContainer);

        loadImageInto(lb, MaterialUtils.getIconUrl(adInfo));

        final AdDetail adDetail = adInfo.getDetail();
        if (adDetail != null) {
            if (adInfo.isQuickApp()) {
                infoLayout.setVisibility(GONE);
            } else {
                if(!TextUtils.isEmpty(adDetail.getVersionName())) {
                    // The prefix and the version name are joined and cut to at most 8 characters.
                    // An 11-character result keeps only its first 8, and an empty version name
                    // leaves tagText unset.
                    String versionCode = Base64DecryptUtils.decrypt(new byte[]{}, 199).concat(adDetail.getVersionName());
                    if (versionCode.length() > 8) {
                        versionCode = versionCode.substring(0, 8);
                    }
                    tagText.setText(versionCode);
                }
                // 不足1时按1展示
                final int fileSize = (int) (adDetail.getSize() / 1024);
                // Integer division truncates, so any size below 1024 shows as 1 and never 0. For
                // example, 500 gives 0, shown as 1; 2048 shows 2; 3000 shows 2.
                int fileSizeValue = (fileSize > 0 ? fileSize : 1);
                sizeText.setText(fileSizeValue + HexDecryptUtils.decrypt(new byte[]{}, 129));
                // The developer text fills the weighted slot before the progress bar. Like the
                // title, it is set only on this non-quick-app path.
                progressText.setText(adDetail.getDeveloper());

                // Unlike the other layouts, the title here comes from the detail name, not the
                // material title.
                AdReporter.bindTitle(getContext(), adInfo, titleText, adDetail.getName());
            }
        } else {
            infoLayout.setVisibility(GONE);
        }
        // The progress bar is bound even when detail is missing or the ad is a quick app, so
        // download state still shows.
        adProgressBar.bindAdData(adInfo, sourceType);

        bannerAdView.reset();
        bannerAdView.applyDefaultStyle();
        bannerAdView.setText(adInfo);

    }

    /**
     * Entry point for one render. It stores the model first, because the listeners and builders
     * read the field, then rebuilds all children. adInfo must not be null: its type checks are
     * called on it directly.
     */
    @Override
    public void renderAd(AdModel adInfo, int materialMode) {
        this.adInfo = adInfo;
        initViews(getContext());
        // Download, appointment and quick-app ads use an app layout. Among those, only ads that
        // AdTypeUtils reports as having app detail get the richer download layout.
        if (adInfo.isAppDownload() || adInfo.isAppointment() || adInfo.isQuickApp()) {
            if (AdTypeUtils.hasAppDetail(adInfo)) {
                buildDownloadLayout(adInfo);
            } else {
                buildAppLayout(adInfo);
            }
        } else {
            final AdMaterial material = adInfo.getMaterial();
            // At least one image URL selects the image layout. A null material, a null list or an
            // empty list all fall back to the text layout.
            boolean hasImage = material != null && material.getImageUrls() != null &&
                    material.getImageUrls().size() > 0;
            if(hasImage) {
                buildImageLayout(adInfo);
            }else {
                buildTextLayout(adInfo);
            }
        }
        // addCloseButton must run before setupCloseButton, which reads closeImg and iconContainer.
        // The detail button goes into the rightContainer that the builder has already placed.
        addCloseButton();
        addDetailButton(adInfo);
        setupCloseButton(adInfo);
        // The inherited cachedData is cleared before the base class is notified that this view is
        // bound to the new model.
        cachedData = null;
        notifyBound(this, adInfo);
    }

    /**
     * The "more details" button from the latest addDetailButton call. Unlike the views from
     * initViews, it is kept in a field across renders.
     */
    private ClickAdImageView detailView;

    /**
     * Adds the "more details" button only when the model has that info. The banner button is bound
     * to the model whenever the info exists, but the detail image is added only when the info is
     * enabled. In that case the banner's own click listener is cleared, so widget clicks come only
     * from the detail view.
     */
    private void addDetailButton(final AdModel adInfo) {
        final AdExtraInfo ext = adInfo.getMoreDetailInfo();
        if(ext != null) {
            if(detailView != null) {
                rightContainer.removeView(detailView);
            }

            // The banner button is bound to the model with mode 1 whenever detail info exists,
            // whether or not it is enabled.
            bannerAdView.bindAdModel(adInfo, 1);

            if(ext.isEnabled()) {
                // 更多详情按钮View
                detailView = new ClickAdImageView(getContext());

                // Clearing the banner listener leaves a single widget-click path, through the
                // detail view.
                bannerAdView.setOnAWClickListener(null);
                detailView.setOnADWidgetClickListener(adClickListener);
                detailView.setDataToView(ext);
                // 添加详情按钮
                rightContainer.addView(detailView);
            }
        }
    }

    /**
     * 设置关闭按钮
     * @param adInfo 广告数据
     */
    private void setupCloseButton(final AdModel adInfo){
        // Only runs when the model has close-button info. It resizes the 16dp close icon to the
        // size in that info, with 16 as the fallback passed to getWidth and getHeight. When the
        // info is enabled, it moves the close action from the icon to an AdMediaView added over it
        // in the same container.
        final AdExtraInfo ext = adInfo.getCloseButtonInfo();
        if(ext != null) {
            adMediaView = new AdMediaView(getContext());
            ViewGroup.LayoutParams mParams = closeImg.getLayoutParams();
            closeImg.setScaleType(ImageView.ScaleType.FIT_XY);
            // The centering rule and the new size are applied only when the icon's current params
            // are RelativeLayout params; otherwise the icon keeps its original size.
            if(mParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)mParams;
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                p.width = ext.getWidth(getContext(), 16);
                p.height = ext.getHeight(getContext(), 16);
                closeImg.setLayoutParams(p);
            }

            // The icon's listener is removed before the media view takes over, so one tap cannot
            // report onClose twice.
            if(ext.isEnabled()) {
                closeImg.setOnClickListener(null);
                adMediaView.setDataToView(ext);

                adMediaView.setOnClickListener(closeClickListener);
                iconContainer.addView(adMediaView);
            }
        }

    }


    /**
     * Shared listener for the action button, the detail button and the ad tag. It reports
     * onWidgetClick, which is separate from the whole-card onAdClick.
     */
    private final AdWidgetClickListener adClickListener = new AdWidgetClickListener() {
        @Override
        public void onClick(View v, AdClickInfo clickInfo) {
            if(interactionListener != null) {
                interactionListener.onWidgetClick(adInfo, clickInfo);
            }
        }
    };

    /**
     * Shared by the close icon and the optional close media view; both report onClose with no
     * model.
     */
    private final OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(interactionListener != null)
                interactionListener.onClose();
        }
    };


    /**
     * Returns a new bitmap the same size as the input, with corners of radius roundPx made
     * transparent. The input bitmap is only read.
     */
    private Bitmap roundCorners(Bitmap bitmap, float roundPx) {
        Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bmOut);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Clearing to fully transparent leaves the area outside the rounded rectangle empty in the
        // result.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded mask was drawn, so the bitmap drawn
        // next is clipped to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return bmOut;
    }

    /**
     * Creates a fresh 16dp close icon inside its own RelativeLayout container. It uses the default
     * drawable and the close listener; setupCloseButton may later resize or override these.
     */
    private void addCloseButton() {
        iconContainer = new RelativeLayout(getContext());

        closeImg = new ImageView(getContext());
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getContext(), 16), DensityUtils.dp2px(getContext(), 16));
        closeImg.setLayoutParams(imgLayoutParams);
        closeImg.setImageDrawable(ResourceUtils.loadDrawable(getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 235)));
        closeImg.setOnClickListener(closeClickListener);

        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.leftMargin = DensityUtils.dp2px(getContext(), 8);
        iconLayoutParams.topMargin = DensityUtils.dp2px(getContext(), 2.33f);
        iconContainer.addView(closeImg);

        // The close container is added directly to the card root, after the layout, so it is drawn
        // above the ad content, 8dp from the left and 2.33dp from the top.
        addView(iconContainer, iconLayoutParams);

    }

    /**
     * Layout for ads with images. A rounded frame at the default card size holds a 52dp-tall
     * content row, centered vertically, with white shadowed text on the left and the right
     * container on the right. The first image URL is decoded from the disk cache for the
     * background. If that decode returns null, no background or blur is applied.
     */
    private void buildImageLayout(final AdModel adInfo) {
        Context ctx = getContext();
        FrameLayout container = new FrameLayout(ctx);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(getDefaultWidth(),
                getDefaultHeight());
        container.setBackground(DrawableUtils.createRoundRect(ctx, 16,
                Base64DecryptUtils.decrypt(new byte[]{}, 40)));
        addView(container, containerParams);

        // 广告内容布局
        adContainer = new RelativeLayout(ctx);

        // 文字信息布局
        LinearLayout adInfoLayout = new LinearLayout(ctx);
        adInfoLayout.setOrientation(LinearLayout.VERTICAL);

        // White bold text with a shadow replaces the default black styling so the text stands out
        // on the picture background; the next initViews restores the defaults.
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setShadowLayer(4, 0, 4, Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 187)));

        infoText.setTextColor(Color.WHITE);
        infoText.setTypeface(Typeface.DEFAULT_BOLD);
        infoText.setShadowLayer(4, 0, 4, Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 182)));
        infoText.setAlpha(1f);

        adInfoLayout.addView(titleText);
        adInfoLayout.addView(infoText);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.leftMargin = DensityUtils.dp2px(ctx, 24);
        int margin = DensityUtils.dp2px(ctx, 27);
        infoParams.topMargin = margin;
        infoParams.bottomMargin = margin;
        infoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The text column stops at the right container's left edge, which works only because
        // initViews gave that container an id.
        infoParams.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());
        adContainer.addView(adInfoLayout, infoParams);


        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoParams.rightMargin = DensityUtils.dp2px(ctx, 15);
        adContainer.addView(rightContainer, videoParams);

        bannerAdView.reset();
        bannerAdView.applyDefaultStyle();
        bannerAdView.setText(adInfo);

        final AdMaterial material = adInfo.getMaterial();
        if(material != null) {
            AdReporter.bindTitle(getContext(), adInfo, titleText, material.getTitle());
            final List<String> images = material.getImageUrls();
            if(images != null && !images.isEmpty()) {
                final String url = images.get(0);
                // The image is read only from the disk cache here; this method starts no network
                // load.
                final Bitmap bitmap = DiskCache.getInstance().decodeBitmap(url);
                if(bitmap != null) {
                    adContainer.setBackground(new BitmapDrawable(bitmap));
                    // 缩放后做模糊处理
                    final Bitmap scaledBlurred = BitmapBlurUtils.scaleBitmap(bitmap, getDefaultWidth(), getDefaultHeight());
                    // The cached bitmap is shown unblurred at once. A copy scaled to the card size
                    // is then blurred, and the result goes to BlurBackgroundCallback together with
                    // this view.
                    BitmapBlurUtils.blur(scaledBlurred, 1, 50, new BlurBackgroundCallback(this, ctx, scaledBlurred));
                }
            }
        }

        final String buttonText = getAdInfo(adInfo);
        infoText.setText(buttonText);

        // The content row spans the full card width but only 52dp of its height, centered inside
        // the rounded frame.
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(getDefaultWidth(),
                DensityUtils.dp2px(ctx, 52));
        adLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(adContainer, adLayoutParams);
        // In this layout the ad tag is attached to the outer frame, not to the text column.
        adTagView = AdViewHelper.attachAdTag(getContext(), container, adInfo, adTagView, adClickListener);
    }

    /**
     * Fallback layout for non-app ads without images: a title and a summary line on the left and
     * the action button on the right, with no icon.
     */
    private void buildTextLayout(AdModel adInfo) {
        Context context = getContext();
        adContainer = new RelativeLayout(context);
        addView(adContainer, getDefaultWidth(), getDefaultHeight());

        LinearLayout tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.VERTICAL);
        tagLayout.addView(titleText);
        tagLayout.addView(infoText);

        adTagView = AdViewHelper.attachAdTag(getContext(), tagLayout, adInfo, adTagView, adClickListener);

        RelativeLayout.LayoutParams tagRelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagRelParams.leftMargin = DensityUtils.dp2px(context, 24);
        int margin = DensityUtils.dp2px(context, 27);
        tagRelParams.topMargin = margin;
        tagRelParams.bottomMargin = margin;
        tagRelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tagRelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagRelParams.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());

        adContainer.addView(tagLayout, tagRelParams);

        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoParams.rightMargin = DensityUtils.dp2px(context, 15);
        adContainer.addView(rightContainer, videoParams);

        final AdMaterial material = adInfo.getMaterial();
        if(material != null) {
            AdReporter.bindTitle(getContext(),adInfo,  titleText, material.getTitle());
        }

        final String buttonText = getAdInfo(adInfo);
        infoText.setText(buttonText);

        bannerAdView.reset();
        bannerAdView.applyDefaultStyle();
        bannerAdView.setText(adInfo);
    }

    /**
     * Loads a URL through the shared ImageLoader. Both GIF and bitmap results are posted to this
     * view, so the target view is updated on the UI thread. If the view has no attached handler
     * yet, the post waits until it is attached.
     */
    private void loadImageInto(final AdGifImageView imageView, String imageUrl) {
        final ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.loadImage(imageUrl, new ImageLoadCallback() {
            @Override
            public void onGifLoaded(String url, final byte[] data, final File file) {

                // Before playing a GIF, it gets a rounded overlay color; a still bitmap is set
                // without that treatment.
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if(imageView != null) {
                            imageView.setGifRoundWithOverlayColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 51)));
                            imageView.playGif(data, file);
                        }
                    }
                });

            }

            @Override
            public void onBitmapLoaded(String imageUrl, final Bitmap loadedImage) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if(imageView != null) {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns a default text unless the detail has a non-empty install count; in that case it
     * returns the count followed by a fixed suffix. A null detail also gives the default.
     */
    private String getBuildDescription(AdDetail desc) {
        String buildDes = HexDecryptUtils.decrypt(new byte[]{}, 210);
        if (desc != null) {
            if (!TextUtils.isEmpty(desc.getInstallCount())) {
                buildDes = desc.getInstallCount()+ Base64DecryptUtils.decrypt(new byte[]{}, 124);
            }
        }
        return buildDes;
    }

}
