/*
 * Declares one interface whose abstract methods cover loading and showing ad placements,
 * reporting, key-value storage, device and app queries, and lifecycle hooks. Every member is an
 * abstract instance method with no default or static body, so an implementing class must supply
 * all of them, and the interface itself holds no fields or shared state. Listener and callback
 * types come from nested types of AdCallbacks, and AdItem from the SDK model package, so callers
 * depend on those types as well. Two methods declare the checked reflection exceptions
 * IllegalAccessException and InvocationTargetException.
 */
package app.ads.bridge;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.io.BufferedInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.model.item.AdItem;

/**
 * Bridge interface exposing SDK operations, device queries and lifecycle callbacks.
 */
public interface AdBridge {
    /**
     * Takes the key and value before the flag, whereas setEnabled and toggle put their boolean
     * first; because both shapes mix String and boolean, a call written in the other order fails
     * to compile instead of binding the wrong argument.
     */
    void putFlaggedValue(String key, String value, boolean flag);

    void setTag(String tag);

    void init();

    void start();

    /**
     * Accepts HashMap rather than Map, so a caller holding another Map implementation, such as an
     * immutable map, has to copy it into a HashMap first; the same holds for setHeaders, submit,
     * reportWithParams, reportAd, reportImpression, mergeParams, dispatch and reportWithData.
     */
    void putParams(HashMap<String, String> params);

    String getVersion();

    void setSource(String source);

    String getSource();

    void setScene(String scene);

    /**
     * The id is followed by four ints in the order x, y, width, height; since all four are int,
     * passing width before x still compiles, and layoutView uses the same order with gravity
     * appended.
     */
    void showAt(String id, int x, int y, int width, int height);

    void loadAd(String id);

    void showAd(String id);

    void closeAd(String id);

    /**
     * Seven of the nine parameters are String, so any two of them can be swapped without a compile
     * error; reportRequest has the same types but takes id first and type second.
     */
    void reportDetail(int type, int code, String id, String name, int count, String extra, String data,
            String message, String tag);

    void setProperty(String key, String value);

    void stop();

    void pause();

    void reportError(int code, String message);

    void setUrl(String url);

    void notifyState(int state, String message);

    String getDeviceId();

    void setDeviceId(String deviceId);

    boolean contains(String key);

    void saveValue(String key, String value);

    void resume();

    void reset();

    void setChannelName(String name);

    String getModel();

    String getBrand();

    void reportEvent(String category, String action, String label, String value);

    void refresh();

    int getInt(String key);

    void setMode(int mode);

    void clear();

    void setDebug(boolean debug);

    void exit();

    boolean isDebug();

    void setLanguage(String language);

    void showSplash();

    /**
     * The listener type is nested in AdCallbacks, as are EventListener and ResultCallback used
     * further down, so an implementation or caller needs that class available.
     */
    void setStateListener(AdCallbacks.StateListener listener);

    void setPackageName(String packageName);

    void openUrl(String url);

    void hideBanner();

    void showBanner();

    void putExtra(String key, String value);

    void reportShow(int type, String id, int width, int height, int position, String name, String extra,
            String data);

    void showToast(String message);

    void setIntValue(String key, int value);

    void log(String message);

    void showInterstitial();

    boolean isInterstitialReady();

    void reportRevenue(String id, int type, double amount, int count);

    void copyToClipboard(String text);

    void setAdUnitId(String adUnitId);

    void showRewardVideo();

    void reportClick(int type, int x, int y, String id);

    void hideNative();

    String getAndroidId();

    void setOaid(String oaid);

    String getMac();

    int getVersionCode();

    void sendMessage(String message);

    void trackEvent(String name, String category, String action, String label);

    void setOrientation(int orientation);

    /**
     * Width and height come near the end, after four String parameters, unlike showAt and
     * reportSize, which put them right after the id.
     */
    void reportLoad(String id, String name, int type, String source, String extra, String data, int width,
            int height, String tag);

    void setToken(String token);

    void setFloatValue(String key, float value);

    long getTimestamp();

    void setEnabled(boolean enabled, String key);

    void showDialog(String message);

    void setTitle(String title);

    /**
     * Callers must catch or rethrow both reflection exceptions; an implementing method may declare
     * fewer of them but cannot add other checked exceptions.
     */
    String getSignature() throws IllegalAccessException, InvocationTargetException;

    String getImei();

    void requestPermissions();

    void setConfig(String config);

    void reportResult(String id, int code, String message);

    void loadNative(String id);

    /**
     * Progress is a float here but an int in notifyProgress, so a fraction such as 0.5 passes
     * through unchanged here but would have to be converted to an int there.
     */
    void reportProgress(String id, int step, float progress);

    void showNative();

    int getScreenWidth();

    HashMap<String, String> getParams();

    void loadBanner(String id);

    void reportPrice(int type, String id, String name, float price, int count);

    void reportTouch(int action, int x, int y, String id);

    void destroy();

    void loadInterstitial(String id);

    String getOsVersion();

    void loadRewardVideo(String id);

    int getScreenHeight();

    int getNetworkType();

    void setVolume(int volume);

    void setUserAgent(String userAgent);

    void setSize(int width, int height);

    String format(int code, String text);

    void setHeaders(HashMap<String, String> headers);

    /**
     * Takes the map first and the int type third, while dispatch takes the target String first and
     * the map second, so the two cannot share an argument list.
     */
    void submit(HashMap<String, String> params, String target, int type, String data, int flags);

    String getString(int id);

    void onBackPressed();

    String getCarrier();

    void reportWithParams(int type, HashMap<String, String> params);

    void setPlacement(String placement);

    void setMargins(int left, int top);

    String getUserId();

    void setPosition(int x, int y);

    String getLocale();

    void showBannerAt(String id, int x, int y, int gravity);

    void setTheme(String theme);

    void hideAll();

    void sendEvent(String name, String data);

    String getTimeZone();

    void showFeed();

    void loadFeed(String id);

    void hideFeed();

    String getSessionId();

    /**
     * Differs from reportAdEvent only in that params is a HashMap here and a String there; width,
     * height, x and y are four adjacent ints whose order the compiler cannot check.
     */
    void reportAd(int type, String id, String name, String source, String title, int width, int height, int x, int y,
            HashMap<String, String> params, String extra, String data, String tag);

    int getStatusBarHeight();

    void setCookie(String url, String cookie);

    void evaluateScript(String script);

    void reportRating(String id, String name, float rating);

    void storeString(String key, String value);

    void hideLoading();

    void reportAdEvent(int type, String id, String name, String source, String title, int width, int height, int x,
            int y, String params, String extra, String data, String tag);

    void showLoading(String message);

    void setAppId(String appId);

    void removeKey(String key);

    void reportScore(String id, int level, float score);

    void setLevel(int level);

    String getCountry();

    void quit();

    void attach(Context context);

    boolean isRewardVideoReady();

    boolean isBannerReady();

    void hideInterstitial();

    String getStringValue(String key);

    boolean isNativeReady();

    void dispatch(String target, HashMap<String, String> params, int type);

    String encode(String text);

    void showPrivacy();

    void hideSplash();

    void reportFill(String id, int type, String name, String source, int count, String extra, String data,
            String tag);

    /**
     * Int and String parameters alternate, with width fourth and height sixth, separated by
     * source: reportDetailed(id, 1, name, 320, source, 50, ...) gives width 320 and height 50, and
     * swapping 320 and 50 still compiles.
     */
    void reportDetailed(String id, int type, String name, int width, String source, int height, String title,
            String extra, int position, String data, String tag, int flags);

    void setRequestId(String requestId);

    void showFullScreen();

    void hideFullScreen();

    void d(String tag, String message);

    String getAppKey();

    String getAppName();

    String getChannel();

    String getImsi();

    String getIp();

    String getOaid();

    boolean isAdReady(String id);

    void onEvent(int type, String data);

    void reportMetric(String id, String name, float value);

    void logEvent(String name, String key, String value, String extra);

    boolean isInitialized();

    void setGroup(String group);

    String getPackageName();

    void onResult(int requestCode, int resultCode, String data);

    void showSettings();

    void setHeader(String name, String value);

    void setDelay(long delay);

    void reportWithData(String name, HashMap<String, String> params);

    void unloadAd(String id);

    boolean isTypeEnabled(int type);

    void preload();

    void cancel();

    void putString(String key, String value);

    String getResolution();

    String getLabel(int type, int index);

    void showOffer();

    void updateValue(String key, String value);

    void setCategory(String category);

    void setPageName(String pageName);

    void bindValue(String key, String value);

    void hideOffer();

    boolean isLoaded(String id);

    /**
     * The interval is a long, as is the delay in setDelay, while setInterval and setTimeout take
     * int, so a value above 2147483647 fits only the long-typed methods.
     */
    void scheduleRefresh(boolean enabled, long interval);

    /**
     * Shares its first five parameter types with reportShow; the sixth is a HashMap here and a
     * String there.
     */
    void reportImpression(int type, String id, int width, int height, int position, HashMap<String, String> params,
            String extra, String data);

    void dismiss();

    void setRange(int min, int max);

    String getManufacturer();

    String getOrDefault(String key, String defaultValue);

    void reportAmount(String id, int type, double amount);

    void setInterval(int interval);

    void setExtra(String extra);

    void reportInfo(String id, String name, String source, String title, String extra, int type);

    void showExitDialog();

    void reportStatus(int type, int code, String id, String name, int count, String extra, String data,
            String tag);

    boolean isNetworkAvailable();

    String decode(String text);

    void setReferrer(String referrer);

    void setRegion(String region);

    void trackAction(String action, String id, String name, String source, String extra);

    int getOrientation();

    void notifyProgress(int type, String id, int progress);

    void reportSize(String id, int width, int height, String extra);

    void hideDialog();

    void setEventListener(AdCallbacks.EventListener listener);

    void showMenu();

    void setCustomData(String data);

    boolean handleItem(AdItem item);

    void hideMenu();

    void loadConfig();

    void recordEvent(String name, String category, String label, String value);

    void setVersionName(String versionName);

    void setSessionId(String sessionId);

    int getDensityDpi();

    boolean isInstalled(String packageName);

    int getRetryCount();

    void retry();

    void setScale(int type, float scale);

    void setBackground(String background);

    void showConsent();

    void showNativeAt(String id, int x, int y, int width);

    void hideConsent();

    void flush();

    void openLink(String url, String title);

    void layoutView(String id, int x, int y, int width, int height, int gravity);

    void onKeyEvent(int keyCode, int action);

    void setMeta(String key, String value);

    boolean isFirstLaunch();

    void removeAd(String id);

    void sendReport(String id, String name, String data);

    void requestWithCallback(int type, AdCallbacks.ResultCallback callback);

    String getAppVersion();

    String getNetworkName();

    int getStatus();

    void release();

    String hash(String text);

    boolean checkLimit(String key, int limit);

    String lookup(String key);

    boolean isVisible();

    /**
     * The parameter is BufferedInputStream, so a plain InputStream must be wrapped first; no
     * IOException is declared, so an implementation cannot let that checked exception escape and
     * must handle or wrap it.
     */
    String readStream(BufferedInputStream input);

    void showAll();

    void onReady();

    void onShown();

    /**
     * The six LifecycleOwner methods share their names and parameter with androidx
     * DefaultLifecycleObserver, but this interface does not extend it, so an implementation passed
     * to Lifecycle.addObserver must also implement that observer interface for these to be called.
     */
    void onCreate(LifecycleOwner owner);

    void onDestroy(LifecycleOwner owner);

    void onPause(LifecycleOwner owner);

    void onResume(LifecycleOwner owner);

    void onStart(LifecycleOwner owner);

    void onStop(LifecycleOwner owner);

    void setMuted(boolean muted);

    int getVolume();

    void setUnitName(String unitName);

    void setVisible(boolean visible);

    void reportRatio(String id, int type, float ratio);

    /**
     * Latitude comes before longitude and both are double, so reversing them compiles; accuracy is
     * an int, unlike the float returned by android.location.Location.getAccuracy, so callers must
     * convert it.
     */
    void setLocation(double latitude, double longitude, int accuracy);

    /**
     * The list holds raw Map values with no type arguments, so reading entries needs casts, and
     * the Object result must also be cast by the caller to whatever type the named method yields.
     */
    Object invoke(String method, List<Map> args);

    void hideReward();

    void showWebView();

    String urlEncode(String text);

    /**
     * The result arrives through the ResultCallback instead of a return value;
     * requestWithCallback, loadWithCallback and showWithCallback use the same callback type but
     * identify the request by an int type rather than a key and value.
     */
    void requestAsync(String key, String value, AdCallbacks.ResultCallback callback);

    boolean isEnabled(String key);

    boolean isExpired(String key);

    String getInstallSource();

    void setRewardAmount(int amount);

    void hideWebView();

    String escape(String text);

    void loadWithCallback(int type, AdCallbacks.ResultCallback callback);

    /**
     * Declares the same two reflection exceptions as getSignature, so a call site that uses both
     * can handle them in one catch block.
     */
    boolean checkSignature() throws IllegalAccessException, InvocationTargetException;

    void showWithCallback(int type, AdCallbacks.ResultCallback callback);

    void setKeyword(String keyword);

    void hideTip();

    void setAlias(String key, String alias);

    String getBuildId();

    void setFormat(String format);

    void setCount(int count);

    void setStyle(String style);

    void showTip();

    void setAttribute(String name, String value);

    void reportValue(String id, int type, double value);

    void setTimeout(int timeout);

    void onHidden();

    void writeValue(String key, String value);

    void requestFocus();

    String getScreenSize();

    void setMessage(String message);

    boolean isMuted();

    void setText(String id, String text);

    void logMessage(String tag, String level, String message);

    String getRegion();

    String getName(int index);

    void toggle(boolean on, String key);

    void onSizeChanged(int width, int height);

    void showVideo();

    String getSerial();

    void playVideo(String url);

    int indexOf(String key);

    String translate(String key);

    String getDeviceName();

    void stopVideo();

    String getUuid();

    String join(String first, String second);

    void pauseVideo();

    int getDuration();

    void resumeVideo();

    void reportCode(String id, int code, String data);

    /**
     * Price and floor are both double and sit first and fourth, so transposing them compiles; type
     * and count are separate ints, at third and last.
     */
    void reportBid(double price, String id, int type, double floor, int count);

    void seekTo(int position);

    void reportRequest(String id, int type, String name, String source, int count, String extra, String data,
            String message, String tag);

    void setAdSource(String source);

    void setSlot(String slot);

    /**
     * Has the same id, width, height, extra types as reportSize, so either method accepts the
     * other's arguments unchanged.
     */
    void reportView(String id, int width, int height, String extra);

    void mergeParams(HashMap<String, String> params);

    String getHost();

    String getEnvironment();

    /**
     * Puts the value before the int type, the reverse of setScale, which takes the type first.
     */
    void setRate(double rate, int type);

    void sendData(String key, String data);

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();
}
