/*
 * Abstract FrameLayout base for a native ad view that owns a NativeAdView, its AdCallback and an
 * optional animator, and tears them down in release. The constructor takes the callback from the
 * NativeAdView and calls the subclass's initViews only when both exist, so initViews runs inside
 * the super constructor, before a subclass's own field initializers. show checks for a missing
 * callback or an already attached view before delegating to doShow. close runs the full release
 * path, and onClick schedules closing the ad by its id after a delay.
 */
package ads.banner.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.ThreadUtils2;
import app.toast.ViewUtils;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.NativeDispatchProxy;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;

/**
 * 广告基类
 */
public abstract class BaseAdView extends FrameLayout implements AdInteractionListener{

    public NativeAdView nativeAdView;
    public boolean loaded;
    /**
     * Cleared by release after the child views are removed.
     */
    public List<View> views = new ArrayList<>();
    public Bitmap bitmap;
    public AdCallback adCallback;
    public CloseListener closeListener;
    public Animator animator;

    /**
     * Set to null by release(1), together with the close listener and the callback.
     */
    public NativeAdBinder.Builder builder;
    public List<AdCallback> adCallbacks;
    public List<NativeAdView> nativeAdViews;
    /**
     * 构造函数，初始化广告视图
     *
     * @param context 上下文
     */
    public BaseAdView(@NonNull Context context, NativeAdView param) {
        this(context, null,param);
    }

    /**
     * 添加关闭监听器
     */
    @Override
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 展示广告
     *
     * @param adHost 广告启动方
     */
    @Override
    public void show(AdHost adHost) {
        // Without a callback, because the constructor skipped setup, nothing can be shown or
        // reported, so it only logs and returns.
        if (adCallback == null) {
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 7),
                    Base64DecryptUtils.decrypt(new byte[]{}, 142));
            return;
        }

        // A view that already has a parent is not added again; the repeated show is logged and
        // reported through the callback, and doShow is not called.
        if (getParent() != null) {
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 161),
                    HexDecryptUtils.decrypt(new byte[]{}, 113) + this);

            adCallback.reportEvent(Base64DecryptUtils.decrypt(new byte[]{}, 98),
                    Base64DecryptUtils.decrypt(new byte[]{}, 112), "", "");
            return;
        }

        doShow(adHost);
    }

    /**
     * 执行显示逻辑
     *
     * @param adHost 广告启动方
     */
    public abstract void doShow(AdHost adHost);

    /**
     * 设置Logo
     *
     * @param logoBitmap logo图片
     */
    public abstract void applyLogo(Bitmap logoBitmap);

    /**
     * 加载广告
     *
     * @param adHost 广告启动方
     */
    public abstract void loadAd(AdHost adHost);

    public abstract void render(AdHost adHost, String renderType);

    public abstract void bindAdBinder(NativeAdBinder adBinder);

    public abstract void attachMediaView(View mediaViewContainer);

    public abstract void initViews();

    public abstract String getAdTag();

    public abstract boolean isValid();

    /**
     * 初始化广告视图
     */
    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdView param) {
        this(context, attrs, 0,param);
    }

    /**
     * 构造函数，初始化广告视图
     *
     * @param context      上下文
     * @param attrs        属性
     * @param defStyleAttr 默认样式属性
     * @param param 广告
     */
    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdView param) {
        super(context, attrs, defStyleAttr);
        // The NativeAdView is stored even when it has no callback, so release can still destroy
        // it; the callback and initViews are set up only when both are present.
        this.nativeAdView = param;
        if (nativeAdView == null || nativeAdView.getADParam() == null) {
            return;
        }
        this.nativeAdView = param;
        adCallback = nativeAdView.getADParam();
        initViews();
    }

    /**
     * 释放资源
     *
     * @param event 事件类型
     */
    public void release(int event) {
        // Each cleanup stage has its own try, so a failure in one, such as cancel throwing, does
        // not skip the stages after it.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 27),
                    HexDecryptUtils.decrypt(new byte[]{}, 66), e);
        }
        try {
            removeAllViews();
            ViewUtils.removeFromParent(this);
            views.clear();
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 246),
                    HexDecryptUtils.decrypt(new byte[]{}, 44), e);
        }
        // The bitmap reference is dropped but not recycled; an already recycled bitmap keeps its
        // reference.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
        // Only event 1, which close passes, goes on to notify, report and destroy the
        // NativeAdView; any other value just detaches the view and keeps the callback and
        // listener.
        if (event != 1) {
            return;
        }
        try {
            if (closeListener != null) {
                closeListener.onClose();
            }
            if (adCallback != null) {
                // With an id of -1 the callback's notifyClosed is skipped and CLOSE, DISMISS and
                // COMPLETE are reported directly, in that order, each with the callback's extras.
                if (adCallback.getAdId() != -1) {
                    adCallback.notifyClosed();
                } else {
                    AdCallback.report(adCallback.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 227)), AdCallback.AdActionType.CLOSE, adCallback.getExtras());
                    AdCallback.report(adCallback.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 124)), AdCallback.AdActionType.DISMISS, adCallback.getExtras());
                    AdCallback.report(adCallback.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 150)), AdCallback.AdActionType.COMPLETE, adCallback.getExtras());
                }
                // recycle runs on both branches, before the references are cleared below.
                adCallback.recycle();
            }
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 116),
                    HexDecryptUtils.decrypt(new byte[]{}, 34), e);
        }
        // Nulling these fields means a second release(1) finds no listener, callback or
        // NativeAdView and skips the notify and destroy steps.
        try {
            if (nativeAdView != null) {
                nativeAdView.destory();
                nativeAdView = null;
            }
            closeListener = null;
            builder = null;
            adCallback = null;
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 94),
                    HexDecryptUtils.decrypt(new byte[]{}, 235), e);
        }
    }

    @Override
    public void close() {
        release(1);
    }

    @Override
    public void onClick() {
        // Closing is deferred by 500 ms; adCallback is read when the task runs, so a release in
        // between leaves it null and nothing is closed.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from the dispatch proxy is printed and logged, not rethrown on the
                // posting thread.
                try {
                    if (adCallback != null) {
                        NativeDispatchProxy.getInstance().closeAdById(adCallback.getAdId());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 95),
                            Base64DecryptUtils.decrypt(new byte[]{}, 220) + e);
                }
            }
        }, 500L);
    }

    /**
     * Only defers to FrameLayout; detaching from the window does not call release.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
