/*
 * Shows a native ad as a full-screen overlay or a sized panel, using one of seven inflated layout
 * templates, and hands its views to the ad SDK's binder. initViews calls resolveTemplate to pick
 * the layout, inflates it, fills the text, icon and optional app-info views from the NativeAdView,
 * and stores the clickable views and a NativeAdBinder.Builder in inherited fields. isValid reads
 * sizes, margins and weighted offsets from adCallback, builds this view's FrameLayout params,
 * resizes children per template and records the result; it depends on fields set by initViews.
 * applyLogo or attachMediaView then fill adContainer, render reveals the close button, and close
 * recycles the held bitmap.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.widget.AdContainer;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.rentatec.agh.xxy.wqe.DeviceUtil;
import com.yysg.kxlyl.vivo.R;

import ad.manager.AdHost;
import ad.manager.AdManager2;
import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;
import app.config.pick.WeightedPicker;
import app.toast.ViewUtils;
import app.image.loader.ImageLoader;
import app.util.IntPair;
import app.util.AppLogger;
import app.init.AppSdk;

public class NativeAdView2 extends BannerAdView {
    /**
     * Holds this class's own image: the RGB_565 copy made in applyLogo or the image loaded in
     * addBackground; close recycles it. It hides the superclass field of the same name, which the
     * icon load writes instead.
     */
    public Bitmap bitmap;
    public ImageView closeView;
    /**
     * Taken from the default display in initViews; isValid uses screenHeight for its clamp and
     * both values for template 1's full-screen size.
     */
    public int screenWidth;
    public int screenHeight;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView buttonView;
    public TextView appNameView;
    public TextView companyView;
    public TextView versionView;
    public TextView privacyView;
    public TextView permissionView;
    public TextView introduceView;
    public AdContainer adContainer;
    public LinearLayout infoLayout;
    public ViewGroup rootView;
    /**
     * Both set by resolveTemplate from adCallback; templateType selects the sizing branch in
     * isValid.
     */
    public int layoutResId;
    public int templateType;
    /**
     * Computed in isValid and recorded back through adCallback.recordValue; contentHeight always
     * starts equal to contentWidth before template adjustments.
     */
    public int contentWidth;
    public int contentHeight;
    public int contentTopMargin;
    public int contentLeftMargin;

    /**
     * The NativeAdView is passed to BannerAdView; fields used below such as nativeAdView,
     * adCallback, views and builder are inherited.
     */
    public NativeAdView2(@NonNull Context context, @NonNull NativeAdView nativeAdView) {
        super(context, nativeAdView);
    }

    /**
     * Stacks a background under the ad content. With a bitmap it adds a center-cropped copy and
     * then the p2w overlay; without one it loads the first image URL asynchronously under the same
     * overlay, or falls back to a solid colour when there is no URL. Children added later draw on
     * top in a FrameLayout, so the overlay must be added after the image.
     */
    public final void addBackground(AdContainer adContainer, Bitmap backPic) {
        if (backPic != null) {
            backPic.getWidth();
            backPic.getHeight();

            ImageView backPicView = createImageView(getContext(), backPic);
            backPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // MATCH_PARENT in both directions so the cropped image covers the whole container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adContainer.addView(backPicView, layoutParams);

            ImageView translucentView = new ImageView(getContext());
            translucentView.setScaleType(ImageView.ScaleType.FIT_XY);
            translucentView.setImageResource(R.drawable.p2w);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adContainer.addView(translucentView, layoutParams2);
        } else {
            String imageUrl = getFirstImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView mainImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Gravity 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1).
                layoutParams.gravity = 17;
                adContainer.addView(mainImageView, layoutParams);
                // The view is added empty now so its stacking order is fixed before the load
                // finishes; the callback fills it in later.
                final ImageView mainImageView2 = mainImageView;

                ImageView translucentView2 = new ImageView(getContext());
                translucentView2.setScaleType(ImageView.ScaleType.FIT_XY);
                translucentView2.setImageResource(R.drawable.p2w);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                adContainer.addView(translucentView2, layoutParams2);
                loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap resource) {
                        // If adCallback is null by the time the load returns, the result is
                        // dropped and nothing is touched.
                        if (NativeAdView2.this.adCallback == null) {
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 1),
                                    HexDecryptUtils.decrypt(new byte[]{}, 204));
                            return;
                        }
                        if (resource != null) {
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 237),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 152));

                            // Stored in this.bitmap so that close recycles it with the rest of the
                            // view's images.
                            NativeAdView2.this.bitmap = resource;
                            mainImageView2.setImageBitmap(NativeAdView2.this.bitmap);
                        } else {
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 66),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 139));
                            // A null bitmap without a failure still gets the fallback colour
                            // instead of an empty image.
                            adContainer.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 212)));
                        }
                    }

                    @Override
                    public void onFailure2(String url, String error) {
                        if (NativeAdView2.this.adCallback == null) {
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 77),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 77));
                            return;
                        }
                        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 200),
                                Base64DecryptUtils.decrypt(new byte[]{}, 10) + error);
                        adContainer.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 94)));
                    }
                });
            } else {
                // No bitmap and no URL: only a plain colour is set on the container.
                adContainer.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 49)));
            }
        }
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 243),
                Base64DecryptUtils.decrypt(new byte[]{}, 35));
    }


    /**
     * Must run after initViews has found closeView, since closeView is dereferenced without a null
     * check.
     */
    public final void bindClickListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，防止穿透到下层
            }
        });
        // The close view stays INVISIBLE until render makes it visible, so this listener cannot be
        // reached before then.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (buttonView != null) {
            bindDownloadProgress(buttonView);
        }
    }



// --- 公共 API（对外暴露） ---

    @Override
    public void initViews() {
        // Must come first: it sets layoutResId, which the inflate call below needs, and
        // templateType, which isValid reads.
        resolveTemplate();

        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 95));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        // Inflated without a parent, so the root gets no layout params from the layout file; they
        // are supplied when it is added at the end of this method.
        this.rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, null);
        this.closeView = rootView.findViewById(R.id.close_view);
        this.adContainer = rootView.findViewById(R.id.dx_);
        this.descView = rootView.findViewById(R.id.z06);
        this.buttonView = rootView.findViewById(R.id.qjz);
        this.iconView = rootView.findViewById(R.id.slq);
        this.titleView = rootView.findViewById(R.id.title_text);
        this.infoLayout = rootView.findViewById(R.id.zhs);
        View clickableView = rootView.findViewById(R.id.hv_);

        // Needs rootView, so it runs only after the inflate above.
        bindAdInfo();

        // The ids set here are those of adContainer (R.id.dx_) and infoLayout (R.id.zhs); go by
        // the ids, not the setter names, when changing this mapping.
        NativeAdBinder.Builder builder = new NativeAdBinder.Builder(this.rootView);
        builder.setDescViewId(R.id.dx_);
        builder.setButtonViewId(R.id.zhs);
        this.builder = builder;
        if (this.iconView != null) {
            builder.setLogoViewId(this.iconView.getId());
        }

        this.adContainer.setDisplayMode(1);
        // The inherited views list collects the views that should react to ad clicks: the hv_
        // view, the container and, if present, the button.
        this.views.add(clickableView);
        this.views.add(adContainer);

        if (this.iconView != null && !TextUtils.isEmpty(this.nativeAdView.getIconUrl())) {
            loadImage(this.nativeAdView.getIconUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (NativeAdView2.this.adCallback == null) {
                        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 149),
                                Base64DecryptUtils.decrypt(new byte[]{}, 190));
                        return;
                    }
                    // Writes the superclass bitmap field, not this class's, so close does not
                    // recycle the icon.
                    NativeAdView2.super.bitmap = bitmap;
                    NativeAdView2.this.iconView.setImageBitmap(NativeAdView2.super.bitmap);
                }

                @Override
                public void onFailure2(String url, String error) {
                }
            });
        }

        // An empty title falls back to a fixed default string and an empty button text to another
        // one; an empty description stays empty.
        String title = TextUtils.isEmpty(this.nativeAdView.getTitle())
                ? Base64DecryptUtils.decrypt(new byte[]{}, 33)
                : this.nativeAdView.getTitle();
        String desc = TextUtils.isEmpty(this.nativeAdView.getDesc()) ? "" : this.nativeAdView.getDesc();
        String buttonText = TextUtils.isEmpty(this.nativeAdView.getButtonText())
                ? Base64DecryptUtils.decrypt(new byte[]{}, 181)
                : this.nativeAdView.getButtonText();

        if (this.titleView != null) {
            this.titleView.setText(title);
            this.builder.setTitleViewId(this.titleView.getId());
        }
        // The description view shows the description, or the title when the description is empty;
        // since the title always has a fallback, this branch is taken whenever descView exists.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            String descText = !TextUtils.isEmpty(desc) ? desc : title;
            if (this.descView != null) {
                this.descView.setVisibility(View.VISIBLE);
                this.descView.setText(descText);
                this.builder.setIconViewId(this.descView.getId());
            }
        }
        if (this.buttonView != null) {
            this.views.add(this.buttonView);
            this.buttonView.setText(buttonText);
            this.builder.setMediaViewId(R.id.qjz);
        }

        // Hidden until render, which reveals it immediately or after the configured delay.
        this.closeView.setVisibility(View.INVISIBLE);
        bindClickListeners();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = 17;
        // The root fills this view and is centred; isValid later sizes this view itself.
        addView(this.rootView, layoutParams);
    }

    @Override
    public String getAdTag() {
        // Returns a fixed tag string identifying this ad view type.
        return Base64DecryptUtils.decrypt(new byte[]{}, 84);
    }

    @Override
    public void close() {
        // Dereferences adCallback for the log, so close expects adCallback to still be set.
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 205),
                HexDecryptUtils.decrypt(new byte[]{}, 192) + this.adCallback.getTag());
        // The superclass close runs before the bitmap is recycled; only this.bitmap is recycled,
        // never the superclass bitmap holding the icon.
        super.close();
        if (this.bitmap != null) {
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    @Override
    public boolean isValid() {
        // Any exception, including NumberFormatException from a missing or non-numeric config
        // value, is caught below, reported through adCallback and turns into false.
        try {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 105),
                    Base64DecryptUtils.decrypt(new byte[]{}, 185) + this.adCallback.getTag());

            // This screen size comes from DeviceUtil and can differ from the screenWidth and
            // screenHeight fields filled from display metrics in initViews.
            IntPair adSize = DeviceUtil.getScreenSize(AdManager2.getInstance().getApplication());
            int screenW = adSize.getWidth();
            int screenH = adSize.getSecond();

            int contentWidthFromConfig = Integer.parseInt(this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 241)));
            int contentHeightFromConfig = Integer.parseInt(this.adCallback.getValue(HexDecryptUtils.decrypt(new byte[]{}, 248)));

            boolean isCompactMode = false;
            // Compact mode is queried only when a configured content dimension is zero; otherwise
            // it stays false and is not used.
            if (contentWidthFromConfig == 0 || contentHeightFromConfig == 0) {
                isCompactMode = ViewUtils.isCompact(AppSdk.getSdk().getContext());
            }

            // The weighted pick yields x and y positions as screen percentages; -1 in both means
            // use presenter-specific defaults, and -1 in one means 50.
            Pair<Integer, Integer> offsets = WeightedPicker.pickWeighted(
                    this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 146)));
            int xOffsetPercent = (Integer) offsets.first;
            int yOffsetPercent = (Integer) offsets.second;

            // Pixels per percent of screen, e.g. a 1080 px wide screen gives 10.8 px per percent.
            float screenWidthPer1Percent = screenW / 100.0f;
            float screenHeightPer1Percent = screenH / 100.0f;

            // Final copies so the global layout listener below can read them.
            final int offsetX = xOffsetPercent;
            final int offsetY = yOffsetPercent;
            final float scaleW = screenWidthPer1Percent;
            final float scaleH = screenHeightPer1Percent;

            // These become the final left and top margins of this view at the end of the method,
            // replacing the margins set earlier.
            int contentExtraX = Integer.parseInt(this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 91)));
            int contentExtraY = Integer.parseInt(this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 81)));

            this.contentWidth = Integer.parseInt(this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 84)));
            this.contentLeftMargin = Integer.parseInt(this.adCallback.getValue(Base64DecryptUtils.decrypt(new byte[]{}, 131)));
            this.contentTopMargin = Integer.parseInt(this.adCallback.getValue(HexDecryptUtils.decrypt(new byte[]{}, 144)));

            // 验证并调整边距
            if (contentWidth + contentTopMargin > screenHeight) {
                this.contentWidth = screenHeight - contentTopMargin;
                this.contentLeftMargin = (screenWidth - contentWidth) / 2;
            } else if (contentTopMargin > screenHeight) {
                // Reports a failure with fixed codes, marks the ad as not loaded and returns false
                // without touching layout params.
                this.adCallback.reportFailure(Base64DecryptUtils.decrypt(new byte[]{104, 76, 87, 77, 10}, 169),
                        HexDecryptUtils.decrypt(new byte[]{17, -12, 116, -56, 45, -119, 46, -54, 112, -2, 27, -86, 37, -64, 121, -20, 5, -82, 54}, 104), "", "");
                this.loaded = false;
                return false;
            }


            // The content is a square at this point; only template 3 and template 1 change the
            // height below.
            contentHeight = contentWidth;
            // 布局参数
            FrameLayout.LayoutParams layoutParams;
            // A zero size means the panel is sized from the screen: a square of the screen width
            // in compact mode, otherwise of the screen height, and its position is computed after
            // layout from its measured size.
            if (contentWidth == 0 || contentHeight == 0) {
                if (isCompactMode) {
                    layoutParams = new FrameLayout.LayoutParams(screenW, screenW);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(screenH, screenH);
                }
                contentWidth = layoutParams.width;
                contentHeight = layoutParams.height;

                // 延迟设置位置
                this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // preViewH and preViewW remember the last measured size; k and k2 are the
                    // computed top and left margins, kept across calls.
                    public int preViewH = 0;
                    public int preViewW = 0;
                    public int k;
                    public int k2;

                    @Override
                    public void onGlobalLayout() {
                        // setLayoutParams below triggers another layout pass; this size check
                        // stops the listener from recomputing and re-setting params when nothing
                        // changed.
                        if (this.preViewH == getHeight() && this.preViewW == getWidth()) {
                            return;
                        }

                        this.preViewH = getHeight();
                        this.preViewW = getWidth();

                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 13),
                                HexDecryptUtils.decrypt(new byte[]{}, 61) + NativeAdView2.this.adCallback.getPresenterName() + this);
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 95),
                                HexDecryptUtils.decrypt(new byte[]{}, 79) + screenW);
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 182),
                                HexDecryptUtils.decrypt(new byte[]{}, 127) + screenH);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 180),
                                Base64DecryptUtils.decrypt(new byte[]{}, 220) + offsetX);
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 76),
                                HexDecryptUtils.decrypt(new byte[]{}, 122) + offsetY);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 109),
                                Base64DecryptUtils.decrypt(new byte[]{}, 220) + this.preViewW);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 136),
                                Base64DecryptUtils.decrypt(new byte[]{}, 57) + this.preViewH);

                        // With both offsets -1 the position depends on the presenter name; if it
                        // matches neither name, k and k2 keep their previous values, starting at
                        // 0.
                        if (offsetY == -1 && offsetX == -1) {
                            if (HexDecryptUtils.decrypt(new byte[]{}, 70).equals(NativeAdView2.this.adCallback.getPresenterName())) {
                                // Centre at 50% across and 20% down in portrait, swapped in
                                // landscape. Example: screen 1080x1920, view 600x600: k = 20 x
                                // 19.2 - 300 = 84, k2 = 50 x 10.8 - 300 = 240.
                                int splashOffsetY = 20;
                                int splashOffsetX = 50;
                                if (screenH <= screenW) {
                                    splashOffsetX = 20;
                                    splashOffsetY = 50;
                                }
                                this.k = (int) (((float) splashOffsetY) * scaleH) - this.preViewH / 2;
                                this.k2 = (int) (((float) splashOffsetX) * scaleW) - this.preViewW / 2;
                            } else if (Base64DecryptUtils.decrypt(new byte[]{}, 33).equals(NativeAdView2.this.adCallback.getPresenterName())) {
                                // Centre at 50% across and 80% down in portrait, or 80% across and
                                // 50% down in landscape.
                                int dialogOffsetY = 50;
                                int dialogOffsetX = 80;
                                if (screenH > screenW) {
                                    dialogOffsetX = 50;
                                    dialogOffsetY = 80;
                                }
                                this.k = (int) (((float) dialogOffsetY) * scaleH) - this.preViewH / 2;
                                this.k2 = (int) (((float) dialogOffsetX) * scaleW) - this.preViewW / 2;
                            }
                        } else {
                            // The y percentage is measured from the bottom. Example: offsetY 30
                            // gives 70, so on a 1920 px screen with a 600 px view, k = 70 x 19.2 -
                            // 300 = 1044; an offsetX of -1 centres horizontally at 50%.
                            int k1 = 100 - (offsetY == -1 ? 50 : offsetY);

                            this.k = (int) (((float) k1) * scaleH) - this.preViewH / 2;
                            this.k2 = offsetX == -1 ? 50 : offsetX;
                            this.k2 = (int) (((float) this.k2) * scaleW);
                            this.k2 = this.k2 - (this.preViewW / 2);
                        }
                        // Margins are written only when the parent uses FrameLayout params; other
                        // params are set back unchanged.
                        ViewGroup.LayoutParams lp2 = NativeAdView2.this.getLayoutParams();
                        if (lp2 instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) lp2;
                            frameLp.topMargin = this.k;
                            frameLp.leftMargin = this.k2;
                        }

                        NativeAdView2.this.setLayoutParams(lp2);
                    }
                });
            } else {
                layoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
            }

            // These margins are overwritten by contentExtraX and contentExtraY before the params
            // are applied.
            layoutParams.topMargin = contentTopMargin;
            layoutParams.leftMargin = contentLeftMargin;

            // 按模板类型调整尺寸

            if (this.templateType > 3 && this.templateType < 7) {
                ViewGroup.LayoutParams buttonLayoutParams = this.buttonView.getLayoutParams();
                int buttonWidth = buttonLayoutParams.width;
                int buttonHeight = buttonLayoutParams.height;

                if (this.templateType == 4) {
                    // Button is 3/7 of the content width and 4/9 of that high, e.g. width 700
                    // gives 300 x 133.
                    buttonWidth = contentWidth * 3 / 7;
                    buttonHeight = buttonWidth * 4 / 9;
                } else if (this.templateType == 5) {
                    // Only the height is derived here; the button keeps its layout width.
                    buttonHeight = contentHeight / 6;
                } else if (this.templateType == 6) {
                    try {
                        // The cast throws if adContainer's params are not RelativeLayout params;
                        // it is caught here so the rest of the sizing still runs.
                        RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        relativeLp.topMargin = contentHeight / 20;
                        adContainer.setLayoutParams(relativeLp);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }

                    buttonWidth = contentWidth * 3 / 7;
                    buttonHeight = buttonWidth * 4 / 9;
                }

                // The button height can only shrink to the computed value, never grow past its
                // layout height.
                if (buttonLayoutParams.height > buttonHeight) buttonLayoutParams.height = buttonHeight;
                buttonLayoutParams.width = buttonWidth;

                // Converts 2/5 of the button height in pixels to scaled units; the division by 5
                // is integer. Example: height 133 at density 3 gives 266 / 5 = 53, then 53 / 3 =
                // 17.67.
                float textSize = (buttonLayoutParams.height * 2) / 5 / getResources().getDisplayMetrics().density;

                // The button text is capped at 18, while the description uses the uncapped size
                // and the title 5 more.
                this.buttonView.setTextSize(textSize > 18.0f ? 18.0f : textSize);
                this.buttonView.setLayoutParams(buttonLayoutParams);
                this.descView.setTextSize(textSize);

                View title = rootView.findViewById(R.id.title_text);
                if (title != null) {
                    ((TextView) title).setTextSize(5 + textSize);
                }

            } else if (this.templateType == 3) {
                // Height becomes 3/4 of the width, so a 720 px wide panel is 540 px high.
                contentHeight = (3 * layoutParams.width) / 4;
                layoutParams.height = contentHeight;

                if (titleView != null) {
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX; sizes scale against a 720 px width, so
                    // 720 gives a 40 px title and 33 px description.
                    titleView.setTextSize(0, (float) ((contentWidth * 40) / 720));
                }
                if (descView != null) {
                    descView.setTextSize(0, (float) ((contentWidth * 33) / 720));
                }
                if (this.buttonView != null) {
                    ViewGroup.LayoutParams buttonLayoutParams = buttonView.getLayoutParams();
                    buttonLayoutParams.width = contentWidth / 2;
                    // Button is half the content width and 110/598 of it high, e.g. 598 gives 299
                    // x 110 with 44 px text (four tenths of the height).
                    buttonLayoutParams.height = (contentWidth * 110) / 598;

                    buttonView.setTextSize(0, 4 * (((float) (contentWidth * 110)) / 598.0f) / 10);
                    buttonView.setLayoutParams(buttonLayoutParams);
                }

                ImageView gifView = rootView.findViewById(R.id.yo2);
                // Glide loads the border drawable into the yo2 view; it returns immediately and
                // loads asynchronously.
                Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifView);

            } else if (this.templateType == 2) {
                // 模板 2 保持布局自带的尺寸
            } else if (this.templateType == 1) {
                // -1 is MATCH_PARENT, so template 1 fills the parent; its zero margins are still
                // replaced by the extra offsets below.
                layoutParams.width = -1;
                layoutParams.height = -1;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                contentWidth = screenWidth;
                contentHeight = screenHeight;
                contentLeftMargin = 0;
                contentTopMargin = 0;
                this.adContainer.setAspectRatio(16.0f / 9.0f);
            } else {
                // Also reached for template 0, since resolveTemplate maps unknown types to 0.
                // Title and description sizes scale against 720 px, and the icon is a square of
                // 54/720 of the width, e.g. 54 px at width 720.
                if (this.titleView != null) {
                    this.titleView.setTextSize(0, (contentWidth * 30) / 720);
                }
                if (this.descView != null) {
                    this.descView.setTextSize(0, (contentWidth * 33) / 720);
                }
                if (this.iconView != null) {
                    ViewGroup.LayoutParams layoutParams3 = this.iconView.getLayoutParams();
                    layoutParams3.height = contentWidth * 18 * 3 / 720;
                    layoutParams3.width = layoutParams3.height;
                    this.iconView.setLayoutParams(layoutParams3);
                }
                if (this.buttonView != null) {
                    ViewGroup.LayoutParams buttonLayoutParams = buttonView.getLayoutParams();
                    buttonLayoutParams.width = contentWidth / 2;
                    buttonLayoutParams.height = (contentWidth * 110) / 598;

                    buttonView.setTextSize(0, 4 * (((float) (contentWidth * 110)) / 598.0f) / 10);
                    buttonView.setLayoutParams(buttonLayoutParams);
                }
                ImageView gifView = rootView.findViewById(R.id.yo2);
                Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifView);
            }

            // The extra offsets are the margins actually applied; the recorded left and top values
            // below are contentLeftMargin and contentTopMargin.
            layoutParams.topMargin = contentExtraY;
            layoutParams.leftMargin = contentExtraX;

            this.setLayoutParams(layoutParams);

            // Stores the final content size and margins in adCallback as strings under fixed keys.
            this.adCallback.recordValue(Base64DecryptUtils.decrypt(new byte[]{}, 215), contentWidth + "");
            this.adCallback.recordValue(Base64DecryptUtils.decrypt(new byte[]{}, 35), contentHeight + "");
            this.adCallback.recordValue(Base64DecryptUtils.decrypt(new byte[]{}, 248), contentLeftMargin + "");
            this.adCallback.recordValue(HexDecryptUtils.decrypt(new byte[]{}, 2), contentTopMargin + "");

            return true;

        } catch (Exception e) {
            this.adCallback.reportFailure(HexDecryptUtils.decrypt(new byte[]{}, 78),
                    HexDecryptUtils.decrypt(new byte[]{}, 6), "", "");
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 18),
                    HexDecryptUtils.decrypt(new byte[]{}, 158) + this.adCallback.getTag() +
                            Base64DecryptUtils.decrypt(new byte[]{}, 34), e);
            return false;
        }
    }

    @Override
    public void render(AdHost adHost, String testId) {
        super.render(adHost, testId);
        // The no-argument Handler posts to the calling thread's Looper, so render must run on a
        // thread that has one, such as the main thread.
        int delayMs = getIntervalOrDefault(this.adCallback);
        if (delayMs > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdView2.this.closeView.setVisibility(View.VISIBLE);
                }
            }, (long) delayMs);
        } else {
            this.closeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // The image is centred and fills the container, unless the bitmap is under 150 px in
        // either dimension, in which case it is shown at its own pixel size.
        ImageView mainImageView = new ImageView(getContext());
        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImageView.setImageBitmap(bitmap);
        mainImageView.setId(R.id.ef_);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = 17;
        if (((float) bw) < 150.0f || ((float) bh) < 150.0f) {
            layoutParams.width = bw;
            layoutParams.height = bh;
        }

        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 70),
                HexDecryptUtils.decrypt(new byte[]{}, 112) + this.templateType + HexDecryptUtils.decrypt(new byte[]{}, 124) + this.adContainer.getDisplayMode());

        // A mutable RGB_565 copy, which drops alpha; this copy, not the caller's bitmap, is what
        // close recycles.
        this.bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

        // The background is added before the image so the image draws above the cropped copy and
        // overlay of the same bitmap.
        addBackground(this.adContainer, this.bitmap);
        this.adContainer.addView(mainImageView, layoutParams);
        addAdLabels(this.infoLayout);
    }


    /**
     * Maps template types 0 to 6 to layouts; any other value is reset to 0 so isValid's branches
     * see the same type as the layout.
     */
    public final void resolveTemplate() {
        this.templateType = this.adCallback.getTemplateType();
        switch (this.templateType) {
            case 0:
                this.layoutResId = R.layout.cnq;
                break;
            case 1:
                this.layoutResId = R.layout.cil;
                break;
            case 2:
                this.layoutResId = R.layout.z_f;
                break;
            case 3:
                this.layoutResId = R.layout.csg;
                break;
            case 4:
                this.layoutResId = R.layout.hsq;
                break;
            case 5:
                this.layoutResId = R.layout.ac0;
                break;
            case 6:
                this.layoutResId = R.layout.l_q;
                break;
            default:
                this.templateType = 0;
                this.layoutResId = R.layout.cnq;
        }
    }

    @Override
    public void attachMediaView(View customView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 17;
        // getBigBitmap may be null, in which case addBackground takes the URL or plain colour
        // path.
        addBackground(this.adContainer, this.nativeAdView.getBigBitmap());
        // The custom view spans the full width with its own height, centred, above the background.
        this.adContainer.addView(customView, layoutParams);
        addAdLabels(this.infoLayout);
    }

    /**
     * Fills the app-info block only when the ad name is non-empty. Any Throwable, such as a null
     * view from findViewById, is logged here so initViews continues without the block.
     */
    public final void bindAdInfo() {
        try {
            String adName = this.nativeAdView.getAdName();
            if (!TextUtils.isEmpty(adName)) {
                RelativeLayout adInfoLayout = (RelativeLayout) this.rootView.findViewById(R.id.h1p);
                this.appNameView = (TextView) this.rootView.findViewById(R.id.ad_app_name);
                this.companyView = (TextView) this.rootView.findViewById(R.id.ad_company);
                this.versionView = (TextView) this.rootView.findViewById(R.id.ad_app_version);
                this.privacyView = (TextView) this.rootView.findViewById(R.id.ad_privacy);
                this.permissionView = (TextView) this.rootView.findViewById(R.id.ad_permission);
                this.introduceView = (TextView) this.rootView.findViewById(R.id.ad_introduce);
                adInfoLayout.setVisibility(View.VISIBLE);
                String adCompany = this.nativeAdView.getAdCompany();
                String adVer = this.nativeAdView.getAdVersion();
                this.appNameView.setText(adName);
                this.companyView.setText(adCompany);
                this.versionView.setText(adVer);
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 238),
                        Base64DecryptUtils.decrypt(new byte[]{}, 29) + adName + Base64DecryptUtils.decrypt(new byte[]{}, 64) + adCompany + Base64DecryptUtils.decrypt(new byte[]{}, 0) + adVer);
                this.privacyView.setText(HexDecryptUtils.decrypt(new byte[]{}, 238));
                // Each link forwards its click to nativeAdView.onViewClick with the matching
                // target kind.
                this.privacyView.setOnClickListener((View v) -> onPrivacyClick(v));
                this.permissionView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 153));
                this.permissionView.setOnClickListener((View v) -> onPermissionClick(v));
                this.introduceView.setText(HexDecryptUtils.decrypt(new byte[]{}, 234));
                this.introduceView.setOnClickListener((View v) -> onIntroduceClick(v));
            } else {
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 87), Base64DecryptUtils.decrypt(new byte[]{}, 77));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 1), HexDecryptUtils.decrypt(new byte[]{}, 77) + e);
        }
    }

    /**
     * Sends the clicked view to the NativeAdView as a permission-target click.
     */
    private void onPermissionClick(View v) {
        this.nativeAdView.onViewClick(AdActionType.Target.Kind.PERMISSION, v);
    }

    /**
     * Sends the clicked view to the NativeAdView as a privacy-target click.
     */
    private void onPrivacyClick(View v) {
        this.nativeAdView.onViewClick(AdActionType.Target.Kind.PRIVACY, v);
    }

    /**
     * Sends the clicked view to the NativeAdView as an introduce-target click.
     */
    private void onIntroduceClick(View v) {
        this.nativeAdView.onViewClick(AdActionType.Target.Kind.INTRODUCE, v);
    }

}
