/*
 * Shows a full-width banner anchored at the bottom: a content row with a title, a description, a
 * call-to-action text and an AdContainer that shows the ad's logo or media over a background
 * layer. initViews builds the views and the binder builder, and fills each text with a fallback
 * when the ad gives none. isValid fixes the banner height at baseWidthDp, and render starts an
 * endless keyframe animation on the button. applyLogo and attachMediaView first lay down a
 * background through loadBackground, then add the ad content on top and put the ad labels in the
 * action row. The bitmap held in blurredBitmap is recycled by close, and a download listener
 * rewrites the button text as download events arrive.
 */
package ad.nativeview;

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

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.widget.AdContainer;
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

public class NativeAdView3 extends BannerAdView {
    /**
     * Bitmap owned by this view: either the copy made in applyLogo or the image loaded in
     * loadBackground. close recycles it and clears the reference.
     */
    public Bitmap blurredBitmap;
    public ViewGroup rootView;
    /**
     * Horizontal row built in code with id zhs, which the binder treats as the button view; ad
     * labels are added to it.
     */
    public LinearLayout actionLayout;
    public AdContainer adContainer;
    public RelativeLayout contentLayout;
    public TextView buttonView;
    /**
     * Base size in dp: it is the banner height in isValid and the base for the container width in
     * initViews.
     */
    public static int baseWidthDp = 100;

    static {
        // 类加载时调用一次解密工具
        Base64DecryptUtils.decrypt(new byte[]{}, 92);
    }

    public NativeAdView3(@NonNull Context context, NativeAdView adInfo) {
        super(context, adInfo);
    }

    /**
     * 绑定下载监听
     *
     * @param buttonView 操作按钮控件，用于显示下载状态
     */
    @Override
    public void bindDownloadProgress(TextView buttonView) {
        // Each callback returns early when the ad has no button text, so a button showing the
        // fallback text is never changed. Install and finish events replace the text with fixed
        // strings, a failure restores the ad's own button text, and progress updates are ignored.
        // The parameter shadows the field, so the view passed in is the one that gets updated.
        nativeAdView.setDownloadListener(new AdActionType.AdDownloadListener() {
            // 覆写方法，用于应用安装完成时的回调
            @Override
            public void appInstalled() {
                // 判断广告信息中的按钮文案是否存在，若不存在则不处理
                if (TextUtils.isEmpty(getAdInfo(NativeAdView3.this).getButtonText())) {
                    return;
                }
                // 若按钮控件存在，则设置安装完成的文本
                if (buttonView != null) {
                    buttonView.setText(HexDecryptUtils.decrypt(new byte[]{}, 246));
                }
            }

            // 覆写方法，用于下载失败时的回调
            @Override
            public void downloadFailed(int a, String b) {
                // 判断广告信息中的按钮文案是否存在，若不存在则不处理
                if (TextUtils.isEmpty(getAdInfoForRetry(NativeAdView3.this).getButtonText())) {
                    return;
                }
                // 若按钮控件存在，则设置文本为广告信息中的按钮文案
                if (buttonView != null) {
                    buttonView.setText(getAdInfoForText(NativeAdView3.this).getButtonText());
                }
            }

            // 覆写方法，用于下载完成时的回调
            @Override
            public void downloadFinished() {
                // 判断广告信息中的按钮文案是否存在，若不存在则不处理
                if (TextUtils.isEmpty(getDownloadAdInfo(NativeAdView3.this).getButtonText())) {
                    return;
                }
                // 若按钮控件存在，则设置下载完成的文本
                if (buttonView != null) {
                    buttonView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 91));
                }
            }

            // 覆写方法，用于下载状态变化时的回调，此处不处理
            @Override
            public void downloadActive(int a) {

            }
        });
    }

    /**
     * 加载背景图片
     *
     * @param parent 容器
     * @param image  图片
     */
    public final void loadBackground(FrameLayout parent, Bitmap image) {
        // 检查是否已成功加载图片
        if (image != null) {

            // A given bitmap is added first and the p2w mask after it, because FrameLayout draws
            // later children on top of earlier ones.
            ImageView view = createImageView(getContext(), image);
            // 将图片视图以填满的布局参数添加到父容器中
            parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 创建一个新的ImageView用于显示遮罩效果
            ImageView mask = new ImageView(getContext());
            // 设置遮罩ImageView的缩放类型为FIT_XY，确保其填充整个父容器
            mask.setScaleType(ImageView.ScaleType.FIT_XY);

            mask.setImageResource(R.drawable.p2w);

            parent.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Without a bitmap, the ad's first image URL is tried. The empty placeholder and the
            // mask are added right away, so the layer order is fixed before the asynchronous load
            // returns.
            String imageUrl = getFirstImageUrl();
            // 图片URL不为空时加载背景图片，否则设置背景色
            if (!TextUtils.isEmpty(imageUrl)) {

                ImageView finalBackgroundView = createImageView(getContext(), null);

                parent.addView(finalBackgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageView v = new ImageView(getContext());

                v.setScaleType(ImageView.ScaleType.FIT_XY);

                v.setImageResource(R.drawable.p2w);

                parent.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // 调用加载图片方法，加载背景图片
                loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // 判断回调是否为空，若为空则打印日志并返回
                        if (NativeAdView3.getImageListener(NativeAdView3.this) == null) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 181),
                                    HexDecryptUtils.decrypt(new byte[]{}, 180));
                            return;
                        }
                        // 判断Bitmap是否为空，若为空则打印日志并设置背景色
                        if (bitmap == null) {
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 244),
                                    HexDecryptUtils.decrypt(new byte[]{}, 156));
                            parent.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 13)));
                            return;
                        }
                        // 打印调试日志
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 79),
                                HexDecryptUtils.decrypt(new byte[]{}, 116));
                        // 保存位图并显示到背景视图
                        setBlurredBitmap(NativeAdView3.this, bitmap);

                        // The loaded bitmap is stored in blurredBitmap, so close will recycle it,
                        // and it fills the placeholder that sits under the mask.
                        finalBackgroundView.setImageBitmap(getBlurredBitmap(NativeAdView3.this));
                    }

                    // 重写的图片加载失败回调方法，打印日志并设置背景色
                    @Override
                    public void onFailure2(String a, String b) {

                        // As in onSuccess, a missing adCallback leads only to a log line.
                        // Otherwise the failure text b is logged and a flat color replaces the
                        // image.
                        if (NativeAdView3.getListener(NativeAdView3.this) == null) {

                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 255),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 69));
                            return;
                        }
                        // 打印日志信息
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 35),
                                HexDecryptUtils.decrypt(new byte[]{}, 143) + b);
                        // 设置父布局背景色
                        parent.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 30)));
                    }
                });
            } else {
                // With neither a bitmap nor a URL, only a background color is set and no mask is
                // added.
                parent.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 197)));
            }
        }
        // 打印日志信息
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 19),
                Base64DecryptUtils.decrypt(new byte[]{}, 71));
    }

    @Override
    public void initViews() {
        // The root is attached at the bottom with full width and wrapped height. The findViewById
        // calls below search through it because it is now a child of this view.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.whc, null);
        ViewGroup view = rootView = (ViewGroup) layout;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 设置视图的布局参数，使其宽度为匹配父容器，高度为包裹内容
        flp.gravity = Gravity.BOTTOM;
        // 将根视图添加到当前视图中
        addView(view, flp);

        contentLayout = findViewById(R.id.hv_);
        buttonView = findViewById(R.id.qjz);
        TextView title = findViewById(R.id.title_text);
        TextView logo = findViewById(R.id.z06);
        adContainer = findViewById(R.id.dx_);
        ImageView close = findViewById(R.id.close_view);
        // The label row gets id zhs so that the binder's button id resolves to it, and it is
        // pinned to the bottom right of the content layout.
        LinearLayout layout1 = actionLayout = new LinearLayout(getContext());
        layout1.setOrientation(LinearLayout.HORIZONTAL);

        layout1.setId(R.id.zhs);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(layout1, rlp);

        // The button text view is registered as the media slot, the container as the description,
        // the label row as the button, and the z06 text view as the icon.
        NativeAdBinder.Builder builder1 = new NativeAdBinder.Builder(rootView);

        builder1.setMediaViewId(R.id.qjz);
        builder1.setDescViewId(R.id.dx_);
        builder1.setButtonViewId(R.id.zhs);
        builder1.setTitleViewId(R.id.title_text);
        builder1.setIconViewId(R.id.z06);
        // 将Builder对象赋值给binder，用于后续绑定到广告视图
        builder = builder1;

        // 获取广告容器对应的视图参数对象
        ViewGroup.LayoutParams cp = adContainer.getLayoutParams();

        // 设置广告容器的宽度为基准宽度的16/9倍
        cp.width = DensityUtils.dpToPx(getContext(), baseWidthDp) * 16 / 9;

        // 将修改后的视图参数应用于广告容器
        adContainer.setLayoutParams(cp);


        // The container width set above is baseWidthDp in px times 16, then divided by 9 in
        // integer math; at density 3 that is 300 * 16 / 9 = 533px.
        views.add(contentLayout);
        views.add(adContainer);
        views.add(buttonView);
        views.add(title);
        // 设置广告描述内容
        String description = "";
        // 检查广告信息中是否存在描述，如果存在则将其作为广告描述
        String desc;
        // An empty description falls back to an empty string, so the text view is hidden with
        // INVISIBLE, which still keeps its space in the layout.
        if (!TextUtils.isEmpty(nativeAdView.getDesc())) {
            desc = nativeAdView.getDesc();
        } else {
            desc = description;
        }
        // 检查处理后的广告描述是否为空，如果不为空则设置描述文本，否则隐藏描述视图
        if (!TextUtils.isEmpty(desc)) {
            logo.setText(desc);
        } else {
            logo.setVisibility(View.INVISIBLE);
        }

        String buttonText = nativeAdView.getButtonText();

        // 设置按钮文本
        if (!TextUtils.isEmpty(buttonText)) {
            buttonView.setText(buttonText);
        } else {
            // Empty button text gets a fixed fallback, which the download listener then leaves
            // untouched.
            buttonView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 110));
        }

        String titleText = "";
        // 设置广告标题
        if (!TextUtils.isEmpty(nativeAdView.getTitle())) {
            titleText = nativeAdView.getTitle();
        } else {
            // Empty titles are replaced with a fixed fallback string, so the title view always
            // shows text.
            titleText = HexDecryptUtils.decrypt(new byte[]{}, 34);
        }

        title.setText(titleText);
        // 空点击监听，使视图自身消费点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdView3.this.close();
            }
        });
        // The listener is bound last, after buttonView has been found and its text set.
        bindDownloadProgress(buttonView);
    }


    @Override
    public String getAdTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 204);
    }

    @Override
    public void close() {
        // The base close runs before the bitmap is recycled. An already recycled or null bitmap is
        // skipped, so repeated calls do nothing here.
        super.close();
        // 如果模糊位图存在且未被回收
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            // 回收模糊位图并将引用置为null
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /**
     * -1 is MATCH_PARENT: the banner spans the full width and is baseWidthDp tall, for example
     * 300px at density 3. It always reports valid.
     */
    @Override
    public boolean isValid() {
        // 创建宽度填满父容器、高度为基准尺寸的布局参数
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, DensityUtils.dpToPx(getContext(), baseWidthDp));
        // 设置视图的布局参数为新创建的FrameLayout.LayoutParams实例
        setLayoutParams(flp);
        // 返回true表示适配布局参数成功
        return true;
    }

    @Override
    public void render(AdHost adContainer, String tag) {
        // The base render runs first. The 13 keyframes (0, 15, 0, -15 and so on, ending at 0) play
        // over 1000ms per cycle and repeat without end. The set is kept in the inherited animator
        // field.
        super.render(adContainer, tag);
        // 创建动画集合
        AnimatorSet animSet = new AnimatorSet();
        // 创建按钮的关键帧动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(buttonView,
                HexDecryptUtils.decrypt(new byte[]{}, 50),
                0, 15, 0, -15, 0, 15, 0, -15, 0, 15, 0, -15, 0);
        // 设置动画循环播放
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // 设置AnimatorSet的播放时间和动画效果
        animSet.setDuration(1000);
        animSet.play(animator);
        // 保存动画集合
        this.animator = animSet;
        // 启动动画效果
        animSet.start();
    }

    @Override
    public void applyLogo(Bitmap bitmap) {
        // 创建一个新的ImageView实例
        ImageView imageView = new ImageView(getContext());
        // 设置ImageView的缩放类型为居中
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 设置ImageView要显示的Bitmap图像
        imageView.setImageBitmap(bitmap);

        // 给ImageView设置一个ID
        imageView.setId(R.id.ef_);

        // A small square logo keeps its natural size, centered: 120x120 stays 120x120, while
        // 200x200 or 100x80 fill the container. With equal sides, the two size checks are the same
        // test.
        int imageWidth = bitmap.getWidth();

        // 获取位图的高度
        int imageHeight = bitmap.getHeight();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        params.gravity = Gravity.CENTER;

        // 判断图像是否为正方形，并且边长小于150px
        if (imageWidth == imageHeight && (imageWidth < 150 || imageHeight < 150)) {
            // 如果图像是正方形且边长小于150px，则设置布局参数的宽高为图像的宽度和高度

            // 设置布局参数的宽度等于图像的宽度
            params.width = imageWidth;
            // 设置布局参数的高度等于图像的高度
            params.height = imageHeight;
        }

        // 复制图像作为背景位图
        Bitmap bitmap1 = blurredBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        // 设置父容器背景为复制的图像
        loadBackground(adContainer, bitmap1);
        // 将图像视图添加到父容器中
        adContainer.addView(imageView, params);

        // Before this, the mutable RGB_565 copy became blurredBitmap and went to loadBackground as
        // the background, so the logo sits above the image and the mask. A null copy sends
        // loadBackground down the URL path.
        addAdLabels(actionLayout);
    }

    @Override
    public void attachMediaView(View v) {

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // getBigBitmap may return null; loadBackground then tries the image URL or falls back to a
        // color. The media view is added afterwards so it sits on top.
        loadBackground(adContainer, nativeAdView.getBigBitmap());

        adContainer.addView(v, flp);

        addAdLabels(actionLayout);
    }

    /**
     * Static accessors used by the anonymous listeners. Each getter returns the nativeAdView or
     * adCallback field, and setBlurredBitmap returns the bitmap it stores.
     */
    public static NativeAdView getAdInfo(NativeAdView3 a) {
        return a.nativeAdView;
    }

    public static NativeAdView getDownloadAdInfo(NativeAdView3 a) {
        return a.nativeAdView;
    }

    public static AdCallback getListener(NativeAdView3 a) {
        return a.adCallback;
    }

    public static Bitmap setBlurredBitmap(NativeAdView3 a, Bitmap b) {
        a.blurredBitmap = b;
        return b;
    }

    public static NativeAdView getAdInfoForText(NativeAdView3 a) {
        return a.nativeAdView;
    }

    public static NativeAdView getAdInfoForRetry(NativeAdView3 a) {
        return a.nativeAdView;
    }

    public static Bitmap getBlurredBitmap(NativeAdView3 a) {
        return a.blurredBitmap;
    }

    public static AdCallback getImageListener(NativeAdView3 a) {
        return a.adCallback;
    }
}
