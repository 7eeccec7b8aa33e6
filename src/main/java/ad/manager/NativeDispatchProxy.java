/*
 * Wraps one NativeAdManager behind a shared instance that is created on first use, so callers
 * reach dispatch, close, embedded-open and data-store operations through a single entry point.
 * Each method checks that the manager exists, because a failed construction leaves the field null,
 * and catches any Throwable from the manager. Methods that return a value fall back to false or
 * null in both of those cases.
 */
package ad.manager;

import app.util.AppLogger;
import sdk.ads.core.nativead.AdActionType;
import ads.nativead.manager.NativeAdManager;

import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 原生广告分发代理（NativeDispatchProxy）。
 *
 * 责任边界：
 * - 保持对 NativeAdManager 的门面访问，统一广告管理操作入口。
 */
public class NativeDispatchProxy {
    /**
     * 日志标签
     */
    public static String tag = "NativeDispachProxy";
    /**
     * Stays null if the NativeAdManager constructor throws; each method below then skips its
     * delegation.
     */
    public NativeAdManager nativeAdManager = null;

    /**
     * 构造方法，初始化原生广告管理器。
     */
    public NativeDispatchProxy() {
        // A construction error is caught here instead of being thrown, so getInstance still hands
        // back a proxy.
        try {
            nativeAdManager = new NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeDispatchProxy instance;

    /**
     * 获取分发代理单例。
     */
    public static NativeDispatchProxy getInstance() {
        if (instance == null) {
            // Built on the first call and reused by later calls.
            instance = new NativeDispatchProxy();
        }
        return instance;
    }

    /**
     * 派发广告请求，委托给 NativeAdManager 执行；始终返回 false。
     */
    public boolean dispatchAd(AdCallback requestEntity, AdHost sourceView) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.dispatchNativeAd(requestEntity, sourceView);
            } catch (Throwable e) {
                AppLogger.logDebugTagged(tag, HexDecryptUtils.decrypt(new byte[]{}, 121)+e.getMessage());
                e.printStackTrace();
            }
        }
        // The manager's outcome is ignored, so callers get false even after a successful dispatch.
        return false;
    }

    /**
     * 根据广告 ID 关闭广告。
     */
    public void closeAd(String adId) {
        if (nativeAdManager != null) {
            try {
                // Errors here are dropped without a trace, unlike closeAdById, which prints them.
                nativeAdManager.closeNativeAD(adId);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 根据数据 ID 关闭广告。
     */
    public void closeAdById(int id) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.closeNativeAdById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储原生广告数据。
     */
    public void putData(int dataId, Object adEntity) {
        if (nativeAdManager != null) {
            try {
                nativeAdManager.putNativeData(dataId, adEntity);
            } catch (Throwable e) {
            }
        }
    }


    /**
     * 以嵌入式方式打开广告。
     */
    public boolean openEmbedded(AdActionType adType, AdHost container) {
        if (nativeAdManager != null) {
            try {
                // Returns the manager's answer; false covers a real false, a missing manager and a
                // thrown error alike.
                return nativeAdManager.openEmbeddedAd(adType, container);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * 关闭嵌入式广告。
     */
    public boolean closeEmbedded(AdCallback adCallback) {
        if (nativeAdManager != null) {
            try {
                return nativeAdManager.closeEmbeddedAd(adCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 根据 ID 获取数据对象。
     */
    public Object getDataById(int id) {
        if (nativeAdManager != null) {
            try {
                return nativeAdManager.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 移除指定 ID 的数据对象。
     */
    public void removeData(int dataId) {
        // Logs before the null check, so the message appears even when no manager exists.
        AppLogger.logDebugTagged(tag, HexDecryptUtils.decrypt(new byte[]{}, 103));
        if (nativeAdManager != null) {
            try {
                nativeAdManager.removeNativeData(dataId);
            } catch (Throwable e) {
            }
        }
    }


    /**
     * 派发广告事件回调。
     */
    public void notifyEvent(int eventId) {
        if (nativeAdManager != null) {
            try {
                // Only the event id varies; the second argument is fixed at 1 and the third at
                // null.
                nativeAdManager.eventCallBack(eventId, 1, null);
            } catch (Throwable e) {
            }
        }
    }



}
