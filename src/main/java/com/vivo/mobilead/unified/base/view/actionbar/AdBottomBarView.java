/*
 * Builds an ad action bar as a vertical stack: an app-info card, a clickable action button under
 * it, and optionally a card or panel view added by one of the show*Layout methods, which also set
 * the background, padding and layout mode. bindAd fills the info card with title, description,
 * icon and score data, labels the button, and binds whichever extra view exists, so a show*Layout
 * call should come before bindAd. Coordinates from the last touch-up are kept for background-click
 * reports. The first pre-draw after attaching sends one exposure report carrying the current
 * style.
 */
package com.vivo.mobilead.unified.base.view.actionbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdMaterial2;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.widget.AppInfoCard;
import com.vivo.ad.widget.DrawableUtils;
import com.vivo.ad.view.dialog.PermissionDialogListener;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.view.CardAdView;
import com.vivo.mobilead.unified.base.view.OpenPanelView;
import com.vivo.mobilead.unified.base.view.clickable.ClickableAdBaseView;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.AdReporter;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class AdBottomBarView extends LinearLayout implements View.OnClickListener, S1View {

    private AppInfoCard appInfoView;

    /**
     * Action button, created in initViews through addBottomView, so it is non-null for the whole
     * life of the view.
     */
    private ClickableAdBaseView scrollAdView;

    private CardAdView cardAdView;
    /**
     * Both stay null until a show*Layout method creates one; bindAd binds only those that exist.
     */
    private OpenPanelView openPanelView;

    private String titleText;
    /**
     * Marker text that applyHighlightText appends to the tip when absent and then uses to split
     * the tip into colour spans.
     */
    private String suffixText = HexDecryptUtils.decrypt(new byte[]{}, 86);

    private LinearLayout contentLayout;

    private static final int LAYOUT_MODE_CARD = 1;
    private static final int LAYOUT_MODE_PANEL = 2;
    /**
     * Starts in card mode; the pre-draw report maps this to the CARD or PANEL drawable style.
     */
    private int layoutMode = 1;
    private String presetText = HexDecryptUtils.decrypt(new byte[]{}, 165);
    private String presetDesc = Base64DecryptUtils.decrypt(new byte[]{}, 175);
    private String presetLabel = HexDecryptUtils.decrypt(new byte[]{}, 228);
    private AdWidgetClickListener bgClickListener;

    /**
     * Local and screen coordinates of the last ACTION_UP, written in dispatchTouchEvent and read
     * by onClick.
     */
    private int downX = 0;
    private int downY = 0;
    private int rawDownX = 0;
    private int rawDownY = 0;
    /**
     * Set by bindAd and read by the pre-draw report, so a draw before bindAd reports with a null
     * model.
     */
    private AdModel adModel;

    public AdBottomBarView(Context context) {
        this(context, null);
    }

    public AdBottomBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * contentLayout fills this view and holds its children in add order: the info card first, then
     * the button appended by addBottomView.
     */
    private void initViews() {
        setId(IdUtils.generateViewId());
        setOnClickListener(this);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout);
        appInfoView = new AppInfoCard(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.addView(appInfoView, params);
        addBottomView(contentLayout);
    }

    /**
     * The panel is appended after the button, so it sits below it with an 18dp top margin. Each
     * call adds another panel and replaces the field reference. The description is cut to one
     * line, at most 247dp wide, with an end ellipsis.
     */
    public void showOpenPanelLayout() {
        openPanelView = new OpenPanelView(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearParams.topMargin = DensityUtils.dp2px(getContext(), 18);
        contentLayout.addView(openPanelView, linearParams);
        layoutMode = LAYOUT_MODE_PANEL;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(
                DrawableUtils.getPanelBackground(getContext(), 16,
                        Base64DecryptUtils.decrypt(new byte[]{}, 58))
        );
        int leftPadding = DensityUtils.dp2px(getContext(), 23.3f);
        int bottomPadding = DensityUtils.dp2px(getContext(), 16);
        contentLayout.setPadding(leftPadding,0,leftPadding,bottomPadding);
        TextView tvDesc = appInfoView.getDescView();
        if (tvDesc != null) {
            tvDesc.setMaxWidth(DensityUtils.dp2px(getContext(), 247));
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setSingleLine();
        }
        // Runs after the panel is attached and the description is restyled.
        openPanelView.applyPanelStyle();
    }

    /**
     * Appends a card view below the button and pads the content 46.3dp on the sides and 29.6dp on
     * top, leaving less room than the panel layout.
     */
    public void showCardLayout() {
              cardAdView = new CardAdView(getContext());
           LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.addView(cardAdView, linearParams);
        layoutMode = LAYOUT_MODE_CARD;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(
                DrawableUtils.getCardBackground(getContext(), 16,
                        Base64DecryptUtils.decrypt(new byte[]{}, 36))
        );
        int leftPadding = DensityUtils.dp2px(getContext(), 46.3f);
        int topPadding = DensityUtils.dp2px(getContext(), 29.6f);
        int bottomPadding = DensityUtils.dp2px(getContext(), 16);
        contentLayout.setPadding(leftPadding,topPadding,leftPadding,bottomPadding);
    }

    /**
     * Uses a panel view but records card mode, so exposure reports for this layout carry the CARD
     * style.
     */
    public void showCompactLayout() {
        openPanelView = new OpenPanelView(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.addView(openPanelView, linearParams);
        layoutMode = LAYOUT_MODE_CARD;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(
                DrawableUtils.getCardBackground(getContext(), 16,
                        Base64DecryptUtils.decrypt(new byte[]{}, 222))
        );
        int leftPadding = DensityUtils.dp2px(getContext(), 30);
        int bottomPadding = DensityUtils.dp2px(getContext(), 18);
        contentLayout.setPadding(leftPadding,0,leftPadding,bottomPadding);
        // The cast holds because addBottomView always attaches the button with
        // LinearLayout.LayoutParams. The margins shrink from 21.3dp/18dp to 17dp/14dp.
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)scrollAdView.getLayoutParams();
        btnParams.topMargin = DensityUtils.dp2px(getContext(), 17);
        btnParams.bottomMargin = DensityUtils.dp2px(getContext(), 14);
        //描述文字改为单行
        TextView tvDesc = appInfoView.getDescView();
        if (tvDesc != null) {
            tvDesc.setMaxLines(1);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setSingleLine();
        }
        openPanelView.applyCompactStyle();
    }

    /**
     * Scroll-click is turned off, so the button reacts only to its own click listener.
     */
    private void addBottomView(LinearLayout bottomView) {
        scrollAdView = new ClickableAdBaseView(getContext());
        scrollAdView.applyDefaultStyle();
        scrollAdView.setScrollClcikEnable(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 21.3f);
        layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 18);
        bottomView.addView(scrollAdView, layoutParams);
    }

    /**
     * Call this after choosing a layout. For app ads the title becomes the app name when details
     * exist; otherwise it comes from AdDataUtils.
     */
    public void bindAd(@NonNull AdModel adModel, String adPosId) {
        this.adModel = adModel;
        titleText = AdDataUtils.getTitle(adModel);
        if(AdTypeUtils.isAppAd(adModel)){
            AdDetail adDetail = adModel.getAdDetail();
            if (adDetail != null) {
                titleText = adDetail.getAppName();
            }
        }
        String desc = AdDataUtils.getDescription(adModel);
        Bitmap bitmap = null;
         AdDetail adDetail = (adModel).getAdDetail();
        String  logoUrl = AdDataUtils.getIconUrl(adModel);
        // Icons whose URL ends with the given suffix load asynchronously and reach the card
        // through saveIcon. Any other URL, including an empty one, is decoded from the disk cache
        // at once.
        if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 150))) {
            ImageLoader.getInstance().loadImage(logoUrl, new ImageLoadCallback2() {
                @Override
                public void onLoaded(final String url, final byte[] bytes, final File file) {
                    super.onLoaded(url, bytes, file);
                    // post queues saveIcon on this view's message queue, so the card is updated
                    // from the UI thread.
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            appInfoView.saveIcon(bytes,file);
                        }
                    });
                }
            });
        } else {
            bitmap = DiskCache.getInstance().decodeBitmap(logoUrl);
        }
        // In the async branch bitmap is still null here, so the icon is cleared first and filled
        // in once loading finishes.
        appInfoView.setIcon(bitmap);
        appInfoView.setTitle(titleText);
        appInfoView.setDesc(desc);

        // -1 means no score. It stays -1 when adDetail is null, so for an app ad without details
        // the score row is hidden.
        float appScore = -1;
        String downCount="";
        long apkSize=0;
        if(adDetail!=null) {
            appScore=adDetail.getScore();
            downCount=adDetail.getDownloadCount();
            apkSize=adDetail.getAppSize();
        }
        // For example, an app ad with score 4.5 shows score, download count and size. Any non-app
        // ad hides the score whatever its details hold.
        if (AdTypeUtils.isAppAd(adModel)) {
            if (appScore == -1) {
                appInfoView.setLlScoreState(false);
            } else {
                appInfoView.setLlScoreState(true);
                appInfoView.setScore(appScore);
                appInfoView.setDownloadCount(downCount);
                appInfoView.setAppSize(apkSize);
            }
        }else{
            appInfoView.hideScore();
        }
        // The extra views are bound last, after the shared info card and button are filled.
        setDownloadBtn(adModel);
        if(openPanelView!=null) {
            openPanelView.bind(adModel, true, adPosId);
        }
        if(cardAdView!=null){
            cardAdView.bind(adModel,true,adPosId);
        }
    }

    /**
     * Removes itself before reporting, so it reports once per attach. Returning true lets the
     * frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                    AdReporter.report(getContext(), adModel, appInfoView.getTvTitle(), titleText, scrollAdView, AdBottomBarView.this,
                            layoutMode == LAYOUT_MODE_CARD ? DrawableUtils.Style.CARD : DrawableUtils.Style.PANEL,2);
                    return true;
                }
            };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh registration on every attach, so reattaching the view can send another report.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters in case the view is detached before it was ever drawn.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    /**
     * Returns without change when the style, the material list, the first material or its tip text
     * is missing. Only the first material is used.
     */
    public void applyHighlightText(AdModel adModel) {
        if (adModel.getAdStyle() == null) {
            return;
        }
        if (adModel.getAdStyle().getMaterials() == null) {
            return;
        }
        List<AdMaterial2> listM = adModel.getAdStyle().getMaterials();
        if (listM != null && listM.size() > 0) {
            AdMaterial2 material = listM.get(0);
            if (material == null) {
                return;
            }
            if (material.getTipText() == null || material.getTipText().isEmpty()) {
                return;
            }
            String adTipText = material.getTipText();

            // When the package is already installed, the tip is replaced by fixed text, and the
            // model's material is changed to style type 10 with a new label. This change persists
            // on the shared model.
            if (adModel.getAdDetail() != null && adModel.getAdStyle() != null) {
                if (PackageUtils.isAppInstalled(getContext(), adModel.getAdDetail().getPackageName())) {
                    adTipText = HexDecryptUtils.decrypt(new byte[]{}, 39);
                    material.setStyleType(10);
                    material.setLabel(HexDecryptUtils.decrypt(new byte[]{}, 175));
                }
            }
            // Ensures the suffix is present, so index below points at it.
            if (!adTipText.contains(suffixText)) {
                adTipText = adTipText + suffixText;
            }

            // The tip gets three colours: text before the suffix, the first two suffix characters,
            // and the rest. For example, tip "Play" plus suffix gives index 4, with spans 0–4, 4–6
            // and 6 to the end.
            SpannableStringBuilder ssb = new SpannableStringBuilder(adTipText);
            int index = adTipText.indexOf(suffixText);
            if (index != -1) {
                ForegroundColorSpan fcsTip = null;
                fcsTip = new ForegroundColorSpan(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 234)));
                ssb.setSpan(fcsTip, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcs1 = null;
                fcs1 = new ForegroundColorSpan(Color.parseColor(
                        Base64DecryptUtils.decrypt(new byte[]{}, 100)));
                ssb.setSpan(fcs1, index, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan fcsTitle = null;
                fcsTitle = new ForegroundColorSpan(
                        Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 176)));
                ssb.setSpan(fcsTitle, index + 2, adTipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                appInfoView.showTip(ssb);
            }

        }
    }

    /**
     * Captures the coordinates on ACTION_UP before dispatch, so the onClick that follows the same
     * up event reads them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawDownX = (int) event.getRawX();
            rawDownY = (int) event.getRawY();
            this.downX = (int) event.getX();
            this.downY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Local Y of the last ACTION_DOWN, used by onTouchEvent to detect vertical drags.
     */
    private float touchStartY;

    /**
     * Reports a background-area click with the stored coordinates; nothing happens until
     * setBgClick supplies a listener.
     */
    @Override
    public void onClick(View v) {
        if (bgClickListener != null) {
            AdClickInfo clickInfo = AdClickInfo.create(rawDownX, rawDownY, this.downX, this.downY,
                    false, ClickArea.ClickConfig.BACKGROUND).withView(v);
            bgClickListener.onWidgetClick(v, clickInfo);
        }
    }

    /**
     * The same listener also handles taps on the app icon.
     */
    public void setBgClick(AdWidgetClickListener bgClickListener) {
        this.bgClickListener = bgClickListener;
        if (appInfoView != null) {
            appInfoView.setIconClick(bgClickListener);
        }
    }

    public void setDialogListener(PermissionDialogListener dialogListener) {

    }

    public void setBtnClick(AdWidgetClickListener onClickListener) {
        if (scrollAdView != null) {
            scrollAdView.setOnAWClickListener(onClickListener);
        }
    }

    /**
     * The button derives its label from the model.
     */
    public void setDownloadBtn(AdModel adModel) {
        if (scrollAdView != null) {
            scrollAdView.setText(adModel);
        }
    }

    /**
     * An up event that moved more than 1px vertically is consumed without reaching super, so no
     * click fires after a drag. For example, down at y=100 and up at y=103 gives a gap of 3, which
     * is above 1, so there is no click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getY() - touchStartY) > 1) {
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}
