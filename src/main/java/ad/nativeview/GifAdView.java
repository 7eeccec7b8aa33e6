/*
 * Shows a banner ad with an animated background drawable loaded through Glide, a close button, and
 * an AdContainer that holds the ad's logo or media. initViews inflates the layout, registers views
 * with the binder builder and wires the close button. isValid sizes the banner to six times its
 * height. If an outer container found through AdManager2 is narrower than that, isValid widens it
 * and keeps the old width in adRootWidth. close writes that width back before running the base
 * close.
 */
package ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.widget.AdContainer;
import com.yysg.kxlyl.vivo.R;

import ad.manager.AdManager2;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;
import ads.banner.view.BannerAdView;
import app.toast.DensityUtils;

public class GifAdView extends BannerAdView {
    /**
     * Root of the inflated layout; it is added both as a child of this view and to views.
     */
    public View view;
    public AdContainer adContainer;
    public ImageView closeView;
    /**
     * Width the outer container had before isValid widened it. It stays 0 when no widening
     * happened, and close then leaves the container untouched.
     */
    public int adRootWidth;
    public ImageView gifView;

    public GifAdView(@NonNull Context context, NativeAdView adInfo) {
        super(context, adInfo);
    }

    @Override
    public void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fuv, null);
        view = layout;
        addView(layout);
        adContainer = view.findViewById(R.id.dx_);
        ImageView close = view.findViewById(R.id.close_view);
        closeView = close;

        LinearLayout layout1 = view.findViewById(R.id.zhs);

        gifView = view.findViewById(R.id.iqm);

        // The binder maps the container id to the description slot and the label row id to the
        // button slot. It is kept in the inherited builder field.
        NativeAdBinder.Builder builder1 = new NativeAdBinder.Builder(view);
        builder1.setDescViewId(R.id.dx_);
        builder1.setButtonViewId(R.id.zhs);
        builder = builder1;

        adContainer.setAspectRatio(1.6f);
        adContainer.setMode(0);
        // Glide decodes the drawable resource, including animated GIF data, which setImageResource
        // would show only as a still frame.
        Glide.with(this.getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_bg)).into(gifView);
        // Ad labels go into the same row that the binder treats as the button view.
        addAdLabels(layout1);
        views.add(view);
        views.add(adContainer);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GifAdView.this.close();
            }
        });
    }

    @Override
    public String getAdTag() {
        return HexDecryptUtils.decrypt(new byte[]{}, 80);
    }

    @Override
    public void close() {

        ViewGroup container = AdManager2.getInstance().findContainer(Base64DecryptUtils.decrypt(new byte[]{}, 119));

        // A positive adRootWidth means isValid widened this container earlier; otherwise nothing
        // is written back.
        if (container != null && adRootWidth > 0) {

            ViewGroup.LayoutParams params = container.getLayoutParams();

            // 恢复容器的原始宽度
            params.width = adRootWidth;
            // 将修改后的布局参数应用于容器
            container.setLayoutParams(params);
        }
        // The base close runs only after the container width has been restored.
        super.close();
    }

    @Override
    public boolean isValid() {
        // 获取显示模式
        int model = adCallback.getStyle();

        // Styles other than 7 and 8 get a 50dp banner and keep the close button size from the
        // layout.
        int height = DensityUtils.dpToPx(getContext(), 50);

        ViewGroup.LayoutParams closeParams = closeView.getLayoutParams();

        // 根据显示模式调整关闭键的尺寸
        if (model == 7) {
            // Style 7 uses 80dp with the close button at a quarter of it, and style 8 uses 100dp
            // with a fifth; both come to a 20dp close button.
            height = DensityUtils.dpToPx(getContext(), 80);
            // 设置关闭键的高度为计算后的四分之一
            closeParams.height = height / 4;
            closeView.setLayoutParams(closeParams);
        } else if (model == 8) {
            height = DensityUtils.dpToPx(getContext(), 100);
            // 设置关闭键的高度为计算后的五分之一
            closeParams.height = height / 5;
            closeView.setLayoutParams(closeParams);
        }
        // 根据高度计算广告视图的宽度
        int width = height * 6;  // 宽度为高度的6倍

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);

        flp.gravity = Gravity.CENTER_HORIZONTAL;
        // 设置视图的布局参数
        setLayoutParams(flp);

        // The gif view is stretched to the full banner size so the animation covers the whole ad.
        ViewGroup.LayoutParams gifParams = gifView.getLayoutParams();

        gifParams.width = width;
        gifParams.height = height;

        gifView.setLayoutParams(gifParams);

        // 获取外部容器
        ViewGroup container = AdManager2.getInstance().findContainer(HexDecryptUtils.decrypt(new byte[]{}, 197));
        // Without an outer container the banner keeps its own size and is still valid; every path
        // of this method returns true.
        if (container == null) {
            // 如果容器为空，则直接返回true
            return true;
        }
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();

        int width1 = containerParams.width;
        // 如果计算后的宽度大于容器宽度，则重新调整容器宽度
        if (width > width1) {
            // 保存容器的原始宽度
            adRootWidth = width1;
            // 设置容器的宽度为调整后的宽度
            containerParams.width = width;
            // 将修改后的布局参数应用于容器
            container.setLayoutParams(containerParams);
        }
        // 返回true表示适配布局参数成功
        return true;
    }

    @Override
    public void applyLogo(Bitmap image) {
        // The logo fills the container's height, its width wraps the bitmap, and it is fitted
        // centered.
        ImageView view = new ImageView(getContext());

        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        view.setImageBitmap(image);

        adContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void attachMediaView(View xxxView) {
        // The media view fills the container in both directions.
        adContainer.addView(xxxView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
