/*
 * Wraps one ad request from the game as a string map of parameters, and turns ad-platform outcomes
 * into events for one static listener shared by all requests. The id is parsed once from the map
 * at construction. Every other value is read live through getParam, which gives "" for a missing
 * key, or getInt, which gives -1. The many alias methods funnel into a few core calls that set the
 * status and then go through tell and report. The status starts at 0, becomes 1 on load, 2 on show
 * and 3 on close, and release sets it to -1.
 */
package ad.manager;

import android.text.TextUtils;

import java.util.HashMap;

import sdk.ads.core.nativead.NativeAdView;

/**
 * One ad request from the game: its parameters (the map the game passes), its id and state, and the
 * result callbacks back to the game (through the listener the game sets).
 */
public class AdCallback {
    public static final String KEY_ID = "id";
    public static final String KEY_UNION_ID = "unionId";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_POS_ID = "posId";
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_AD_NAME = "adName";
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_SHOW_MODE = "showMode";
    public static final String KEY_AD_KIND = "adKind";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_STYLE = "style";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_OS_TYPE = "osType";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_IMAGE_TIMEOUT = "loadImageTimeout";
    /** The show mode of a game's main (first) ad placement. */
    public static final int PRIMARY_MODE = 1;

    /** Where the game hears what became of its ad requests. */
    public interface Listener {
        /**
         * For events raised through an AdCallback, the key is the request's position id, or ""
         * when it has none. The detail is the joined message for failures and events, and the ad
         * type otherwise.
         */
        void onAdEvent(String key, AdActionType type, Object detail);
    }

    public interface CloseListener {
        void onClose();
    }

    public enum AdActionType {
        READY, LOAD_FAILED, SHOW, CLICK, CLOSE, DISMISS, COMPLETE, SKIP, TIMEOUT, FAILED, REWARD, TOAST, REPORT, EVENT
    }

    /**
     * Shared by every request; while it is null, report drops events silently.
     */
    private static Listener listener;

    private final HashMap<String, String> params;
    /** The game's id for the request; -1 where it gave none (then results are reported by position). */
    private final int id;
    /** -1 released, 0 new, 1 loaded, 2 shown, 3 closed. */
    private int status;
    private CloseListener closeListener;
    private sdk.ads.core.nativead.AdActionType nativeAd;

    public AdCallback(HashMap<String, String> params) {
        // A null map is replaced by an empty one, so getParam never meets null. A given map is
        // kept itself, so the caller and this request see each other's later changes.
        this.params = params == null ? new HashMap<String, String>() : params;
        // The id is read only here, so putting a new "id" later changes neither getId nor the key
        // the ad manager files this request under. For example "7" gives 7, while "" or "abc"
        // gives -1.
        id = toInt(this.params.get(KEY_ID), -1);
    }

    public static void setListener(Listener gameListener) {
        listener = gameListener;
    }

    public static void report(String key, AdActionType type, Object detail) {
        // Copied to a local so that a setListener(null) from another thread between the check and
        // the call cannot cause a NullPointerException.
        Listener l = listener;
        if (l != null) {
            l.onAdEvent(key, type, detail);
        }
    }

    public static void reportAction(String key, AdActionType type, Object detail) {
        report(key, type, detail);
    }

    private static int toInt(String s, int def) {
        try {
            // Whitespace is trimmed first, so " 12 " gives 12. A blank " " trims to "", parseInt
            // throws, and the result is def.
            return TextUtils.isEmpty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void tell(AdActionType type, String detail) {
        // Every result is keyed by position id. A null detail is replaced by the ad type, so
        // onLoaded on a request with adType "banner" reports READY with detail "banner".
        report(getPosId(), type, detail == null ? getAdType() : detail);
    }

    // ids and kinds
    public int getId() {
        return id;
    }

    /**
     * getId, getAdId and getAdKey all return the same parsed id. The platform controllers key
     * their SparseArrays with getAdKey and the ad manager keys its map with getAdId, so both use
     * the same key.
     */
    public int getAdId() {
        return id;
    }

    public int getAdKey() {
        return id;
    }

    public String getUnionId() {
        return getParam(KEY_UNION_ID);
    }

    public String getAppId() {
        return getParam(KEY_APP_ID);
    }

    public String getPosId() {
        return getParam(KEY_POS_ID);
    }

    public String getPositionId() {
        return getPosId();
    }

    public String getPosition() {
        return getPosId();
    }

    public String getAdType() {
        return getParam(KEY_AD_TYPE);
    }

    public String getAdName() {
        return getParam(KEY_AD_NAME);
    }

    public String getOpenType() {
        return getParam(KEY_OPEN_TYPE);
    }

    public String getShowMode() {
        return getParam(KEY_SHOW_MODE);
    }

    public String getAdKind() {
        return getParam(KEY_AD_KIND);
    }

    public String getPlacement() {
        return getParam(KEY_PLACEMENT);
    }

    public String getSource() {
        return getParam(KEY_SOURCE);
    }

    /**
     * Numeric getters go through getInt, so a missing or non-numeric value gives -1, which a
     * caller cannot tell apart from a stored -1.
     */
    public int getStyle() {
        return getInt(KEY_STYLE);
    }

    public int getTemplateType() {
        return getInt(KEY_TEMPLATE);
    }

    public int getLayoutVariant() {
        return getInt(KEY_LAYOUT);
    }

    public String getSlotId() {
        return getPosId();
    }

    public String getTag() {
        return getPlacement();
    }

    public String getPresenterName() {
        return getAdName();
    }

    public String getOsType() {
        return getParam(KEY_OS_TYPE);
    }

    public String getChannel() {
        return getParam(KEY_CHANNEL);
    }

    public int getLoadImageTimeout() {
        return getInt(KEY_IMAGE_TIMEOUT);
    }

    // params
    /** The value under the key, "" where there is none. */
    public String getParam(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public String getExtra(String key) {
        return getParam(key);
    }

    public String getConfig(String key) {
        return getParam(key);
    }

    public String getConfigValue(String key) {
        return getParam(key);
    }

    public String getValue(String key) {
        return getParam(key);
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    /** The value under the key as a number, -1 where there is none. */
    public int getInt(String key) {
        // parseInt rejects decimals, so "5.0" also gives -1.
        return toInt(params.get(key), -1);
    }

    public HashMap<String, String> getExtras() {
        // Returns the live map, not a copy. Writes through it or through putParam are seen by
        // every getter except the id ones.
        return params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void recordValue(String key, String value) {
        putParam(key, value);
    }

    public void putDebugValue(String key, String value) {
        putParam(key, value);
    }

    // state
    public int getStatus() {
        return status;
    }

    public void prepare() {
        // Only a released request is revived. A loaded, shown or closed one keeps its status,
        // unlike reset, which always goes back to 0.
        if (status < 0) {
            status = 0;
        }
    }

    public void loadConfig() {
    }

    public void reset() {
        status = 0;
    }

    public void release() {
        status = -1;
        // Dropping the native view makes getNativeAd return null, so AdManager2.getActionType
        // falls back to whatever is filed under the same id.
        nativeAd = null;
    }

    public void recycle() {
        release();
    }

    public boolean isAllowed(String placement, String adType, boolean a, boolean b, boolean c) {
        // All five arguments are ignored; the answer depends only on whether the request has been
        // released.
        return status >= 0;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        nativeAd = nativeAdView;
        // The view is stored and the request filed with the ad manager before READY is reported,
        // so a game reacting to READY can already find the ad through AdManager2. Requests without
        // an id all file under -1, so each one replaces the last.
        AdManager2.getInstance().putAd(this);
        onLoaded();
    }

    public sdk.ads.core.nativead.AdActionType getNativeAd() {
        return nativeAd;
    }

    // results back to the game
    public void onLoaded() {
        status = 1;
        tell(AdActionType.READY, null);
    }

    public void onAdLoaded() {
    }

    public void notifyLoaded() {
        onLoaded();
    }

    public void markLoaded() {
        // Sets the loaded state without reporting READY to the game, unlike onLoaded.
        status = 1;
    }

    public void onReady() {
    }

    public void onShown() {
        status = 2;
        tell(AdActionType.SHOW, null);
    }

    public void notifyShow() {
        onShown();
    }

    public void onExposed() {
    }

    public void onClicked() {
        tell(AdActionType.CLICK, null);
    }

    public void notifyClick() {
        onClicked();
    }

    public void onClosed() {
        status = 3;
        tell(AdActionType.CLOSE, null);
        // The close listener is cleared before it runs, so it fires at most once per
        // setCloseListener, even if it calls onClosed again.
        CloseListener l = closeListener;
        closeListener = null;
        if (l != null) {
            l.onClose();
        }
    }

    public void notifyClosed() {
        onClosed();
    }

    public void onEmbeddedClosed(AdCallback closed) {
        // The argument is ignored; it is this request that closes.
        onClosed();
    }

    public void onFinished() {
        // COMPLETE is reported before CLOSE, and onClosed then also runs the close listener.
        tell(AdActionType.COMPLETE, null);
        onClosed();
    }

    public void onReward() {
        tell(AdActionType.REWARD, null);
    }

    public void onError(String code, String msg, String sdkCode, String sdkMsg) {
        // The four parts are joined with single spaces and nulls print as "null". For example
        // onFailed("3", "no fill") reports "3 no fill  ", with two trailing spaces left by the
        // empty platform fields.
        tell(AdActionType.FAILED, code + " " + msg + " " + sdkCode + " " + sdkMsg);
    }

    public void onFailed(String code, String msg, String sdkCode, String sdkMsg) {
        onError(code, msg, sdkCode, sdkMsg);
    }

    public void onFailed(String code, String msg) {
        onError(code, msg, "", "");
    }

    public void reportError(String code, String msg, String sdkCode, String sdkMsg) {
        onError(code, msg, sdkCode, sdkMsg);
    }

    public void reportError(String code, String msg) {
        onError(code, msg, "", "");
    }

    public void reportFailure(String code, String msg, String sdkCode, String sdkMsg) {
        onError(code, msg, sdkCode, sdkMsg);
    }

    public void onShowFailed(String sdkCode, String sdkMsg) {
        // A show failure is reported as FAILED, not LOAD_FAILED. The request's own code and
        // message are blank, so the detail starts with two spaces.
        onError("", "", sdkCode, sdkMsg);
    }

    public void onLoadFailed(String sdkCode, String sdkMsg) {
        // Platform load failures go to LOAD_FAILED, with the platform code and message in the last
        // two places.
        notifyLoadFailed("", "", sdkCode, sdkMsg);
    }

    public void notifyLoadFailed(String code, String msg, String sdkCode, String sdkMsg) {
        tell(AdActionType.LOAD_FAILED, code + " " + msg + " " + sdkCode + " " + sdkMsg);
    }

    public void notifyFailed(String code, String msg, String sdkCode, String sdkMsg) {
        notifyLoadFailed(code, msg, sdkCode, sdkMsg);
    }

    public void notifyNoImage(String code, String msg) {
        notifyLoadFailed(code, msg, "", "");
    }

    public void reportEvent(String event, String detail) {
        // Events skip tell, so a null detail prints as "null" rather than falling back to the ad
        // type.
        report(getPosId(), AdActionType.EVENT, event + " " + detail);
    }

    public void reportEvent(String event, String detail, String sdkCode, String sdkMsg) {
        reportEvent(event, detail + " " + sdkCode + " " + sdkMsg);
    }
}
