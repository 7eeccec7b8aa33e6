/*
 * Builds and shows a native ad as a banner-style host view. bindView runs first and picks a layout
 * from the callback's template type: types 9 to 11 build a media frame in code, and other types
 * inflate an XML template and fill the app-info rows. Both paths store container and a binder
 * builder, then wire the click listeners. show calls adjustLayout to set the height and line
 * counts, then either reports the ad as shown or binds and attaches it. showMainImage and
 * addCustomView both pass through setupMediaView, which shares mainBitmap with the image loader
 * and with close, which recycles it.
 */
package adsdk.core.ad.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.adview.AdContainer;
import com.yysg.kxlyl.vivo.R;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;
import app.toast.DensityUtils;
import app.image.loader.ImageLoader;
import app.util.AppLogger;

/**
 * 原生广告视图容器
 * 负责管理原生广告的展示，包括图片、标题、描述等所有UI元素
 */
public class AdViewHost extends BannerAdView {
    // 广告主图片的位图对象
    public Bitmap mainBitmap;

    public AdViewHost(Context context, NativeAdView nativeAdView) {
        super(context, nativeAdView);
        HexDecryptUtils.decrypt(new byte[]{}, 200);
    }

    /**
     * Static accessors let the anonymous image-load callback in setupMediaView reach the ad
     * callback and bitmap through an explicit host reference; getAdData and getAdDataRef both
     * return the same adCallback field.
     */
    public static AdCallback getAdData(AdViewHost host) {
        return host.adCallback;
    }

    /**
     * Stores the bitmap on the host and returns it, so the success path can assign it and then
     * display the same object through getMainBitmap.
     */
    public static Bitmap setMainBitmap(AdViewHost host, Bitmap mainBitmap) {
        host.mainBitmap = mainBitmap;
        return mainBitmap;
    }

    public static Bitmap getMainBitmap(AdViewHost host) {
        return host.mainBitmap;
    }

    public static AdCallback getAdDataRef(AdViewHost host) {
        return host.adCallback;
    }

    /**
     * 权限点击事件处理
     */
    private void onPermissionClick(View view) {
        // Forwards the tapped view with the permission action to nativeAdView; fillAdInfo wires
        // this as the permission label's listener.
        nativeAdView.onViewClick(AdActionType.Click.Action.PERMISSION, view);
    }

    /**
     * 隐私政策点击事件处理
     */
    private void onPrivacyClick(View view) {
        // Same forwarding as the permission helper, but with the privacy action, used by the
        // privacy label.
        nativeAdView.onViewClick(AdActionType.Click.Action.PRIVACY, view);
    }

    /**
     * 应用信息介绍点击事件处理
     */
    private void onIntroduceClick(View view) {
        // Same forwarding with the introduce action, used by the introduce label.
        nativeAdView.onViewClick(AdActionType.Click.Action.INTRODUCE, view);
    }

    /**
     * 设置广告媒体视图
     * @param mediaContainer 媒体容器
     * @param mainBitmap 主图片位图
     */
    public final void setupMediaView(AdContainer mediaContainer, final Bitmap mainBitmap) {
        // A non-null bitmap is shown at once. Otherwise the first image URL is tried, and with no
        // URL only a background colour is set.
        if (mainBitmap != null) {
            // 有主图片的情况
            AppLogger.logDebugTagged(
                    HexDecryptUtils.decrypt(new byte[]{}, 103),
                    Base64DecryptUtils.decrypt(new byte[]{}, 175)
            );
            // 获取图片尺寸（暂未使用）
            int imageWidth = mainBitmap.getWidth();
            int imageHeight = mainBitmap.getHeight();
            // 创建图片视图
            ImageView imageView = createImageView(getContext(), mainBitmap);
            // CENTER_CROP fills the whole container and crops whichever dimension overflows,
            // instead of leaving bars at the edges.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaContainer.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // 添加覆盖图层
            ImageView imageView01 = new ImageView(getContext());
            // The overlay is added after the image, so it draws on top in the FrameLayout; FIT_XY
            // stretches the drawable to the container in both directions.
            imageView01.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView01.setImageResource(R.drawable.p2w);
            mediaContainer.addView(imageView01, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // 没有主图片的情况，尝试从URL加载
            String imageUrl = getFirstImageUrl();
            // TextUtils.isEmpty treats both null and an empty string as missing, so either one
            // falls through to the background-colour branch.
            if (!TextUtils.isEmpty(imageUrl)) {
                AppLogger.logDebugTagged(
                        HexDecryptUtils.decrypt(new byte[]{}, 250),
                        HexDecryptUtils.decrypt(new byte[]{}, 24)
                );

                // 创建占位图片视图
                final ImageView imageView = createImageView(getContext(), null);
                // The image view is added empty before the load starts, so the overlay order
                // matches the bitmap branch and the callback only has to set a bitmap.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                mediaContainer.addView(imageView, layoutParams);

                // 添加覆盖图层
                ImageView imageView01 = new ImageView(getContext());
                imageView01.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView01.setImageResource(R.drawable.p2w);
                mediaContainer.addView(imageView01, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams

                                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // 异步加载图片
                loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    // The load finishes later, so the callback first checks the host's ad callback
                    // and returns without touching any view if it is null.
                    @Override
                    public void onSuccess(String loadedUrl, Bitmap loadedBitmap) {
                        // 验证广告数据是否还有效
                        if (getAdDataRef(AdViewHost.this) == null) {
                            AppLogger.logDebugMessage(
                                    Base64DecryptUtils.decrypt(new byte[]{}, 230),
                                    HexDecryptUtils.decrypt(new byte[]{}, 234)
                            );
                            return;
                        }

                        // A success call can still deliver a null bitmap; that case gets a
                        // fallback background colour, just as a failure does.
                        if (loadedBitmap == null) {
                            AppLogger.logDebug(
                                    Base64DecryptUtils.decrypt(new byte[]{}, 202),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 87)
                            );
                            // 设置默认背景色
                            mediaContainer.setBackgroundColor(
                                    Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 237)));
                            return;
                        }

                        // 图片加载成功，设置到视图中
                        AppLogger.logDebug(
                                HexDecryptUtils.decrypt(new byte[]{}, 27),
                                Base64DecryptUtils.decrypt(new byte[]{}, 81)
                        );
                        // Keeping the loaded bitmap in mainBitmap lets close recycle it later.
                        setMainBitmap(AdViewHost.this, loadedBitmap);
                        imageView.setImageBitmap(getMainBitmap(AdViewHost.this));
                    }

                    // Does the same null-callback check as the success path, then logs the error
                    // message and paints a fallback background colour.
                    @Override
                    public void onFailure(String failedUrl, String errorMessage) {
                        // 验证广告数据是否还有效
                        if (getAdData(AdViewHost.this) == null) {
                            AppLogger.logDebugMessage(
                                    Base64DecryptUtils.decrypt(new byte[]{}, 162),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 97)
                            );
                            return;
                        }
                        // 图片加载失败，设置默认背景色
                        AppLogger.logDebug(
                                HexDecryptUtils.decrypt(new byte[]{}, 36),
                                Base64DecryptUtils.decrypt(new byte[]{}, 22) + errorMessage
                        );

                        mediaContainer.setBackgroundColor(
                                Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 231)));
                    }
                });
            } else {
                // 没有图片URL，设置默认背景色
                AppLogger.logDebugTagged(
                        Base64DecryptUtils.decrypt(new byte[]{}, 171),
                        Base64DecryptUtils.decrypt(new byte[]{}, 133)
                );
                // With neither a bitmap nor a URL, the container only gets a parsed colour;
                // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                mediaContainer.setBackgroundColor(
                        Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 175)));
            }
        }
        // This log runs on every path, including the URL path, where it fires before the
        // asynchronous load has finished.
        AppLogger.logDebug(
                Base64DecryptUtils.decrypt(new byte[]{}, 251),
                Base64DecryptUtils.decrypt(new byte[]{}, 167)
        );
    }

    /**
     * 绑定视图入口方法
     * 根据模板类型选择不同的初始化方式
     */
    @Override
    public void bindView() {
        // The type is copied into the field because adjustLayout and inflateTemplate read
        // this.templateType; it must be set before inflateTemplate, whose type-4 check depends on
        // it.
        int templateType = adCallback.getTemplateType();
        this.templateType = templateType;
        // Types 9, 10 and 11 select the media layout built in code; every other value, including 0
        // and negatives, inflates the XML template and then fills the app-info rows.
        final int mediaTemplateType = 9;  // 媒体模板类型常量

        // 根据模板类型选择不同的初始化方式
        if (templateType == mediaTemplateType || templateType == 10 || templateType == 11) {
            initMediaLayout();  // 媒体模板布局
        } else {
            inflateTemplate();  // 标准模板布局
            fillAdInfo();       // 填充广告信息
        }
        activeViews.add(this);
        // Listeners are wired last because closeButton and actionButton are only assigned by the
        // layout step above.
        setupClickListeners();
    }

    /**
     * 获取模板名称标识
     */
    @Override
    public String getTemplateName() {
        // The returned name is passed as the tag when show calls attachAdView.
        return HexDecryptUtils.decrypt(new byte[]{}, 45);
    }

    /**
     * Within this class only inflateTemplate assigns this field; showMainImage and addCustomView
     * call methods on it, so they expect the standard template path to have set it.
     */
    public AdContainer mediaContainer;

    /**
     * 初始化媒体模板布局
     * 包含主容器、媒体视图和关闭按钮的设置
     */
    public final void initMediaLayout() {
        // 创建主容器并添加到视图中
        container = new FrameLayout(getContext());
        // The container fills this host and becomes the binder's root; R.id.dx_ is registered as
        // the description id, the same id the media frame below receives.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(container, containerParams);

        // 创建原生广告绑定器
        NativeAdBinder.Builder bindingBuilder = new NativeAdBinder.Builder(container);
        bindingBuilder.setDescViewId(R.id.dx_);
        // The builder, not a built binder, is stored; show calls build() on it only for types 9 to
        // 11.
        binder = bindingBuilder;

        // 设置关闭按钮尺寸（18dp转换为像素）
        final int closeButtonSize = DensityUtils.dpToPx(getContext(), 18.0F);

        // 处理媒体视图
        if (nativeAdView.getMediaView() != null) {
            // A view that already has a parent cannot be added to another ViewGroup, so the SDK
            // media view is detached first; any failure is only printed, so the layout still
            // continues.
            final View mediaView = nativeAdView.getMediaView();
            try {
                // 如果媒体视图已有父容器，则先从原父容器中移除
                if (mediaView.getParent() != null) {
                    ViewGroup oldParent = (ViewGroup) mediaView.getParent();
                    oldParent.removeView(mediaView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 创建媒体容器并设置ID
            FrameLayout mediaContainer = new FrameLayout(getContext());
            mediaContainer.setId(R.id.dx_);

            // 设置媒体容器的布局参数
            int containerSize = DensityUtils.dpToPx(getContext(), 2.0F);
            // The frame is a square sized by DensityUtils.dpToPx(2) and pinned to the top-left
            // corner.
            FrameLayout.LayoutParams mediaContainerParams = new FrameLayout.LayoutParams(
                    containerSize,
                    containerSize
            );
            // Both margins take closeButtonSize / 2 with integer division; for example, a 45 px
            // button gives 22 px margins, which puts the frame's corner under the middle of the
            // button.
            mediaContainerParams.gravity = Gravity.TOP | Gravity.LEFT;
            // 设置边距为关闭按钮尺寸的一半，形成适当的偏移
            mediaContainerParams.topMargin = mediaContainerParams.leftMargin = closeButtonSize / 2;

            // 将媒体视图添加到媒体容器中
            mediaContainer.addView(mediaView);
            // 将媒体容器添加到主容器中
            container.addView(mediaContainer, mediaContainerParams);
        }

        // 创建并设置关闭按钮
        closeButton = new ImageView(getContext());
        // The close button is added last, so it draws above the media frame where they overlap at
        // the top-left.
        closeButton.setImageResource(R.drawable.native_close);
        // 设置关闭按钮的布局参数
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
                closeButtonSize,
                closeButtonSize
        );
        closeButtonParams.gravity = Gravity.TOP | Gravity.LEFT;  // 放置在左上角
        // 将关闭按钮添加到主容器中
        container.addView(closeButton, closeButtonParams);
    }

    /**
     * 重写父类的show方法来展示广告视图
     * 此方法负责广告的显示逻辑，包括重复展示检查、布局调整和视图添加
     * @param adHost 广告宿主
     */
    @Override
    public void show(AdHost adHost) {
        // 检查视图是否已经添加过，防止重复展示
        if (getParent() != null) {
            // A non-null parent means the view is already attached, so a repeat show only logs,
            // reports an event through the callback and returns without adding it again.
            AppLogger.logDebugMessage(
                    HexDecryptUtils.decrypt(new byte[]{}, 204),
                    HexDecryptUtils.decrypt(new byte[]{}, 219) + this
            );
            // 上报警告事件
            adCallback.reportEvent(
                    Base64DecryptUtils.decrypt(new byte[]{}, 84),
                    HexDecryptUtils.decrypt(new byte[]{}, 101),
                    "",
                    ""
            );
            return;
        }

        // 调整布局，非媒体模板直接标记为展示
        if (adjustLayout()) {
            // adjustLayout returns true for every type except 9, 10 and 11, so standard templates
            // go straight to onAdShown without building the binder or attaching here.
            onAdShown(adHost);
        } else {
            // 媒体模板的处理逻辑
            pendingBind = true;
            // pendingBind is set first, and the null check lets the attach go ahead even when no
            // binder builder was stored.
            if (binder != null) {
                bindNativeView(binder.build());
            }
            // 将广告视图添加到宿主中
            attachAdView(adHost, getTemplateName());
        }
    }

    /**
     * Within this class, titleView, descView, actionButton and footerLayout are assigned only by
     * inflateTemplate, and the info labels only by fillAdInfo, so they stay null after the media
     * path.
     */
    public TextView titleView;
    public TextView descView;
    public TextView permissionView;
    public TextView privacyView;
    public TextView introduceView;
    public TextView appNameView;
    public TextView companyView;
    public TextView versionView;
    public TextView actionButton;
    public ImageView closeButton;
    /**
     * templateType is copied from the callback in bindView; contentHeight holds the pixel height
     * last computed by adjustLayout.
     */
    public int templateType;
    public int contentHeight;
    public ViewGroup container;
    public LinearLayout footerLayout;

    /**
     * 关闭广告视图的方法，负责执行广告销毁前的清理工作
     * 主要功能：
     * 1. 调用父类的关闭方法完成基本关闭操作
     * 2. 清理位图资源，防止内存泄漏
     */
    @Override
    public void close() {
        // 调用父类的关闭方法，执行基础关闭流程
        super.close();

        // 清理主要位图资源
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            // The isRecycled check prevents a double recycle, and nulling the field makes a second
            // close skip this block entirely.
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }

    /**
     * 设置所有视图的点击监听器
     * 负责处理用户交互事件，包括关闭按钮点击和主视图点击
     */
    public final void setupClickListeners() {
        // 关闭按钮点击监听器，用于关闭广告
        if (this.closeButton != null) {
            // The button goes through this class's close, so the superclass cleanup runs first and
            // the bitmap is recycled after it.
            this.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdViewHost.this.close();
                }
            });
        }
        // 主视图点击监听器，拦截点击事件
        setOnClickListener(new OnClickListener() {
            // An empty listener makes the host clickable, so it consumes taps on its background
            // and they do not reach views underneath.
            @Override
            public void onClick(View v) {
            }
        });
        // bindDownloadProgress is inherited and is called only when a layout step assigned
        // actionButton.
        if (actionButton != null) {
            // 绑定行动按钮
            bindDownloadProgress(actionButton);
        }
    }

    /**
     * 调整广告视图的布局以适应不同的显示需求
     * 根据模板类型设置不同的文本行数和视图高度
     * @return 非媒体模板时为 true
     */
    @Override
    public boolean adjustLayout() {
        // The switch maps the template type to a dp height and description line count; for
        // example, type 3 gives three lines at 120 dp, and type 2 keeps the 100 dp default.
        boolean adjusted = false;
        int height = 100;  // 默认高度

        // 根据不同的模板类型调整布局
        switch (this.templateType) {
            case 1: {  // 描述两行
                this.descView.setLines(2);
                height = 80;
                adjusted = true;
                break;
            }
            case 2: {  // 描述两行
                this.descView.setLines(2);
                adjusted = true;
                break;
            }
            case 3: {  // 描述三行
                this.descView.setLines(3);
                height = 120;
                adjusted = true;
                break;
            }
            case 4: {  // 描述三行
                this.descView.setLines(3);
                height = 150;
                adjusted = true;
                break;
            }
            // default is written before cases 9 to 11, but Java matches the labelled cases first,
            // so only unlabelled types (0, 5 to 8, 12 and up, negatives) land here with one-line
            // title and description at 50 dp.
            default: {  // 默认模板
                this.titleView.setLines(1);
                this.descView.setLines(1);
                height = 50;
                adjusted = true;
                break;
            }
            // The media types change only the height and leave adjusted false, which sends show
            // down the bind-and-attach path; type 11 keeps 100 dp.
            case 9: {  // 媒体模板（小）
                height = 50;
                break;
            }
            case 10: {  // 媒体模板（中）
                height = 80;
                break;
            }
            case 11: {  // 媒体模板（大）
                break;
            }
        }

        // 应用新高度
        this.contentHeight = DensityUtils.dpToPx(this.getContext(), height);
        // The converted height is kept in contentHeight and applied to this host as full-width
        // FrameLayout params.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                this.contentHeight);
        this.setLayoutParams(params);

        return adjusted;
    }

    /**
     * 将广告视图附加到宿主中，并添加按钮动画效果
     * @param hostView 宿主视图
     * @param tag 标签标识
     */
    @Override
    public void attachAdView(AdHost hostView, String tag) {
        // The superclass attaches first; the animation starts only when a layout step created
        // actionButton.
        super.attachAdView(hostView, tag);

        // 如果没有行动按钮，直接返回
        if (this.actionButton == null) {
            return;
        }

        // 创建按钮动画效果
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(
                this.actionButton,
                Base64DecryptUtils.decrypt(new byte[]{}, 148),
                new float[]{1.0f, 0.8f, 1.0f}
        );
        // Two animators share the 1.0, 0.8, 1.0 keyframes on two properties whose names come from
        // decrypt calls, and both repeat forever.
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(
                this.actionButton,
                Base64DecryptUtils.decrypt(new byte[]{}, 68),
                new float[]{1.0f, 0.8f, 1.0f}
        );

        // 设置无限重复动画
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // 组合动画并设置持续时间
        AnimatorSet animatorSet = new AnimatorSet();
        // setDuration on the set overrides each child's duration, so one cycle takes 1000 ms. The
        // set is kept in pulseAnimator because an infinitely repeating animation never ends on its
        // own.
        animatorSet.setDuration(1000);
        animatorSet.play(firstAnimator).with(secondAnimator);

        // 保存动画引用并启动
        this.pulseAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * 显示主图
     * @param mainBitmap 原始位图
     */
    @Override
    public void showMainImage(Bitmap mainBitmap) {
        // Builds a second, centre-cropped image view with the original bitmap, which is added to
        // the container after setupMediaView's views.
        ImageView realMediaView = new ImageView(getContext());
        realMediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        realMediaView.setImageBitmap(mainBitmap);
        realMediaView.setId(R.id.ef_);
        // The ratio is width over height computed in floats; for example, a 1280×720 bitmap gives
        // about 1.78.
        float factor = (float) mainBitmap.getWidth() / mainBitmap.getHeight();
        mediaContainer.setAspectRatio(factor);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // mainBitmap becomes a mutable RGB_565 copy, which drops alpha and uses 2 bytes per pixel.
        // Being non-null, it sends setupMediaView into the bitmap branch, so realMediaView lands
        // on top of its image and overlay.
        this.mainBitmap = mainBitmap.copy(Bitmap.Config.RGB_565, true);
        setupMediaView(mediaContainer, this.mainBitmap);

        mediaContainer.addView(realMediaView, layoutParams);
        // The logged count includes the views setupMediaView added plus realMediaView.
        int childCount = mediaContainer.getChildCount();
        AppLogger.logDebugTagged(
                com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 96),
                com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 167) + childCount);

        // addAdLabels is inherited and gets the footer layout that inflateTemplate looked up.
        addAdLabels(footerLayout);

    }


    /**
     * 填充广告详细信息的方法
     * 包括应用名称、开发者、版本等信息，并设置相应的交互按钮
     */
    public final void fillAdInfo() {
        // The whole fill runs inside a Throwable catch, so a null from findViewById or a failing
        // getter ends the fill with a log instead of escaping bindView.
        try {
            // 获取广告应用名称
            String adAppName = nativeAdView.getAdName();

            // 检查广告名称是否有效
            if (!TextUtils.isEmpty(adAppName)) {
                // 初始化布局和各个 TextView 控件
                RelativeLayout buttonLayout = findViewById(R.id.h1p);
                // The info views are looked up only when the ad has a name; an empty or null name
                // leaves buttonLayout at the visibility the layout gives it.
                this.appNameView = findViewById(R.id.ad_app_name);
                this.companyView = findViewById(R.id.ad_company);
                this.versionView = findViewById(R.id.ad_app_version);
                this.privacyView = findViewById(R.id.ad_privacy);
                this.permissionView = findViewById(R.id.ad_permission);
                this.introduceView = findViewById(R.id.ad_introduce);

                // 显示按钮布局
                buttonLayout.setVisibility(View.VISIBLE);

                // 获取开发商和版本号信息
                String developerName = nativeAdView.getAdCompany();
                String adVersion = nativeAdView.getAdVersion();

                // 设置各个 TextView 的文本内容
                this.appNameView.setText(adAppName);
                this.companyView.setText(developerName);
                this.versionView.setText(adVersion);

                AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 27),
                        HexDecryptUtils.decrypt(new byte[]{}, 65) + adAppName
                                + HexDecryptUtils.decrypt(new byte[]{}, 129) + developerName
                                + HexDecryptUtils.decrypt(new byte[]{}, 149) + adVersion);

                // 设置隐私协议按钮
                this.privacyView.setText(HexDecryptUtils.decrypt(new byte[]{}, 102));
                // Each label gets fixed text and a listener that forwards to the matching helper,
                // which passes an action constant to nativeAdView.onViewClick.
                this.privacyView.setOnClickListener(v -> onPrivacyClick(v));

                // 设置权限按钮
                this.permissionView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 197));
                this.permissionView.setOnClickListener(v -> onPermissionClick(v));

                // 设置应用说明按钮
                this.introduceView.setText(HexDecryptUtils.decrypt(new byte[]{}, 18));
                this.introduceView.setOnClickListener(v -> onIntroduceClick(v));
            } else {
                // 广告名称为空的日志记录
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 80),
                        Base64DecryptUtils.decrypt(new byte[]{}, 195));
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 94),
                    HexDecryptUtils.decrypt(new byte[]{}, 7) + exception);
        }
    }

    /**
     * 更新布局以显示新的广告模板
     * 根据不同的模板类型加载相应的布局并初始化各个视图组件
     */
    public final void inflateTemplate() {
        // 加载默认布局作为基础布局
        this.container = (ViewGroup) LayoutInflater.from(this.getContext())
                .inflate(R.layout.vwa, null);
        // Inflating with a null root discards the layout's own root params; the match-parent
        // params here replace them when the view is added to this host.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(container, params);

        // 初始化基础视图组件
        this.titleView = findViewById(R.id.e1k);
        this.descView = findViewById(R.id.yri);
        this.closeButton = findViewById(R.id.bbc);
        // bringToFront moves the close button to the end of its parent's child list, so it draws
        // above its siblings.
        this.closeButton.bringToFront();
        this.footerLayout = findViewById(R.id.zhs);

        // 配置广告视图和媒体视图
        this.mediaContainer = findViewById(R.id.dx_); // 广告视图容器
        // This parent's width is switched below, depending on the template type.
        View actionButtonParent = findViewById(R.id.vnr); // 按钮父容器

        // 创建原生广告绑定器并设置相关ID
        NativeAdBinder.Builder bindingBuilder = new NativeAdBinder.Builder(this.container);
        // The ids are registered with this template's container as root: R.id.dx_ as the
        // description id and the footer's R.id.zhs as the button id.
        bindingBuilder.setDescViewId(R.id.dx_);
        bindingBuilder.setButtonViewId(R.id.zhs);
        this.binder = bindingBuilder;

        // 设置按钮文本
        String buttonText = Base64DecryptUtils.decrypt(new byte[]{}, 104);
        // The button text starts as a built-in default and is replaced only by non-empty text from
        // the native ad.
        if (!TextUtils.isEmpty(nativeAdView.getButtonText())) {
            buttonText = nativeAdView.getButtonText();
        }

        // 设置标题文本，如果有则显示，没有则隐藏
        if (!TextUtils.isEmpty(nativeAdView.getTitle())) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(nativeAdView.getTitle());
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // 设置描述文本，如果有则显示，没有则隐藏
        if (!TextUtils.isEmpty(nativeAdView.getDesc())) {
            this.descView.setVisibility(View.VISIBLE);
            this.descView.setText(nativeAdView.getDesc());
        } else {
            this.descView.setVisibility(View.GONE);
        }

        // 如果标题为空，设置默认标题
        if (TextUtils.isEmpty(nativeAdView.getTitle())) {
            // An empty title is first hidden above and then shown here with a default text, so the
            // title view always ends up visible.
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 57));
        }

        // 设置按钮布局参数
        ViewGroup.LayoutParams params1 = actionButtonParent.getLayoutParams();
        // Type 4 uses the full-width R.id.jtg button; every other type uses R.id.qjz at
        // wrap-content width. The chosen id is also registered as the binder's media view id.
        if (templateType == 4) {
            // 按钮宽度MATCH_PARENT
            this.actionButton = findViewById(R.id.jtg);
            // 设置按钮视图ID
            binder.setMediaViewId(R.id.jtg);
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // 按钮宽度WRAP_CONTENT，设置按钮视图ID
            this.actionButton = findViewById(R.id.qjz);
            binder.setMediaViewId(R.id.qjz);
            params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // 显示按钮并设置文本
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(buttonText);
        actionButtonParent.setLayoutParams(params1);

        // 根据配置调整关闭按钮的对齐方式
        String adPosition = adCallback.getPosition();
        // The close button moves right only when the callback's position equals one fixed string;
        // the cast needs the template to place it in a RelativeLayout.
        if (!TextUtils.isEmpty(adPosition)) {
            if (Base64DecryptUtils.decrypt(new byte[]{}, 76).equals(adPosition)) {
                // 将关闭按钮对齐到父容器右侧
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
                // RelativeLayout treats any non-zero second argument as true for
                // ALIGN_PARENT_RIGHT, so the button's own id is what enables the rule.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, this.closeButton.getId());
            }
        }
    }

    /**
     * 实现自定义视图逻辑
     *
     * @param customView 自定义视图
     */
    @Override
    public void addCustomView(View customView) {
        // Passes a fixed 1.6 to setAspectRatio, whereas showMainImage passes the bitmap's width
        // over height.
        mediaContainer.setAspectRatio(1.6f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 4.0F);
        layoutParams.gravity = Gravity.CENTER;
        // setupMediaView runs before the custom view is added, so its image, overlay or background
        // sits underneath it. A null big bitmap sends it down the URL-loading branch.
        setupMediaView(mediaContainer, nativeAdView.getBigBitmap());
        mediaContainer.addView(customView, layoutParams);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 211),
                Base64DecryptUtils.decrypt(new byte[]{}, 69));
        // The footer gets the same ad labels as in showMainImage.
        addAdLabels(footerLayout);
    }

}
