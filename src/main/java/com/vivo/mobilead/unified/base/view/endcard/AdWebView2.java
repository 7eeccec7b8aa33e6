/*
 * Shows an ad page in a WebView in one of two modes. In interactive mode the page gets a
 * JsInterface for downloads, event reports and visibility checks, and a main-thread handler ticks
 * the WebCallback once a second between resume and pause. In smart H5 mode the page gets a
 * JsBridge plus the PreloadManager, and its download clicks go through deep-link or package
 * handling and are then reported. bind stores the ad data, calls setupWebView to register
 * interfaces and clients, and then loads the URL for the chosen mode, so setInteract and
 * setSmartH5 must be called before bind. A window-focus listener feeds isViewable, and destroy
 * undoes the registrations and stops the handler.
 */
package com.vivo.mobilead.unified.base.view.endcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdModeInfo;
import com.vivo.ad.model.AdPackageInfo;
import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.viewcallback.S5View;
import com.vivo.mobilead.parser.Constants;
import com.vivo.mobilead.request.ParamBuilder;
import com.vivo.mobilead.unified.base.view.adbadge.JsInterface;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.AdEventUtils;
import com.vivo.mobilead.util.AdReporter2;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.ClickCheckResult;
import com.vivo.mobilead.util.ClickUrlUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.DownloadUtils;
import com.vivo.mobilead.util.JsUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.broadcast.BroadcastMessage;
import com.vivo.mobilead.util.broadcast.ClickReporter;
import com.vivo.mobilead.util.broadcast.OpenPageCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.web.AdWebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The S5View and IView methods at the end only forward to the matching standard View measure and
 * layout calls.
 */
public class AdWebView2 extends CommonWebView implements S5View, IView {

    /**
     * Receives ticks, download clicks, page-finished and error events; it may be null, so every
     * call site checks it first.
     */
    private WebCallback webCallback;
    /**
     * Runs on the main looper and is set to null by destroy, which is why each use checks it for
     * null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * Passed to ClickUrlUtil.openClickUrl on the deep-link path of both streamDownloadApp
     * overloads.
     */
    private int from = 1; //来源
    /**
     * Shared between JsBridge and resolveClick: each stream click resets it to -1, the click path
     * sets it, and reportEvent copies it into the click info.
     */
    private int downloadStatus; //下载状态
    private int sourceType; //广告来源类型
    private AdModel adInfo;
    private String adId;
    private BackUrlInfo backUrlInfo;
    private int position;
    /**
     * Interactive mode wins over smart H5: setupWebView and bind test this flag first and skip the
     * smart H5 branch when it is true.
     */
    private boolean interactive = false;
    /**
     * Read in bind, setupWebView, setPreloadFlag, loadPreloadUrl and onPageCommitVisible, so
     * changing it after bind does not remove interfaces that are already added.
     */
    private boolean smartH5 = true; //默认true
    private PreloadManager preloader = new PreloadManager();

    //窗口焦点状态
    private boolean visible = getVisibility() == View.VISIBLE;
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 79);
    private String tagD = HexDecryptUtils.decrypt(new byte[]{}, 206);
    private String tagE = HexDecryptUtils.decrypt(new byte[]{}, 36);
    /**
     * Reposts itself every 1000 ms, so onTick fires about once a second until pause or destroy
     * clears the handler queue.
     */
    private SafeRunnable pauseRunnable = new SafeRunnable() {
        @Override
        public void safelyRun() {

            // The tick still reposts when no callback is set.
            if(webCallback != null) {
                webCallback.onTick();
            }

            if(handler != null) {
                handler.postDelayed(pauseRunnable, 1000);
            }

        }
    };
    /**
     * Registered with ClickReporter on each stream click; broadcasts are handled only when the
     * view's context is an Activity.
     */
    private OpenPageCallback activityListener = new OpenPageCallback() {
        @Override
        public void onBroadcast(BroadcastMessage message) {
            Context context1 = getContext();
            if (context1 instanceof Activity) {
                // 广播监听器
                ClickReporter.handleBroadcast(message, adInfo, (Activity) context1);
            }
        }
    };
    /**
     * Added to the page only in interactive mode, under the name chosen in setupWebView.
     */
    private JsInterface jsInterface = new JsInterface() {
        @JavascriptInterface
        public void downloadApp() {
            // Computed before the click is handled, then passed to the callback along with the
            // click status.
            boolean downloadable = DownloadUtils.isDownloadable(adInfo);
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setDirectDownload(false).setAdId(adId).setToken(adInfo.getToken()).
                    setBackUrlInfo(backUrlInfo).setSourceType(sourceType).setPosition(position).setView(AdWebView2.this);
            // The click status returned here is forwarded as-is; adInfo must already be bound,
            // since its token is read above.
            int clickStatus = ClickUrlUtil.handleClick(getContext(), adInfo, adClickInfo);

            if (webCallback != null) {
                webCallback.onDownloadClick(clickStatus, downloadable, ClickArea.ClickConfig.DEFAULT);
            }
        }

        @JavascriptInterface
        public void reportAdEvent(String url, String adExtras) {
            AdReporter3.reportAdEvent(adInfo, url, adExtras);
        }

        @JavascriptInterface
        public Boolean isViewable() {
            // True only when the view is VISIBLE and the window has focus; visible starts from the
            // visibility at construction and then follows focus changes.
            if (AdWebView2.this.getVisibility() == View.VISIBLE && visible) {
                return true;
            }
            return false;
        }
    };

    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Only updated while attached, because the listener is added on attach and removed on
            // detach.
            AdWebView2.this.visible = hasFocus;
        }
    };

    public AdWebView2(Context context) {
        this(context, null);
    }

    public AdWebView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdWebView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for later use by getDownloadText, openClickUrl, checkPackage and the orientation
        // check in bind.
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Pairs with unregisterFocusListener, which runs on both detach and destroy.
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnWindowFocusChangeListener(windowFocusListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterFocusListener();
    }

    private void unregisterFocusListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.removeOnWindowFocusChangeListener(windowFocusListener);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setInteract(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * In interactive mode this drops every pending message, including the ticking pauseRunnable,
     * and then tells the page it is paused; otherwise it does nothing.
     */
    public void pause() {
        if (interactive) {
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            sendInteractState(false);
        }
    }

    public void resume() {
        if (interactive) {
            if(handler != null) {
                //保证只有一个待执行的回调
                handler.removeCallbacksAndMessages(null);
                // The first tick comes one second after resume, not at once.
                handler.postDelayed(pauseRunnable, 1000);
            }
            sendInteractState(true);
        }
    }

    /**
     * Builds a two-field JSON object and loads it as a URL between a prefix and a suffix string.
     * If put throws, the exception is only printed and the JSON holds the fields added so far.
     */
    public void setMute(boolean mute) {
        if (interactive) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 87), Base64DecryptUtils.decrypt(new byte[]{}, 147));
                jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 63), mute);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 237) + json + Base64DecryptUtils.decrypt(new byte[]{}, 214));
        }
    }

    //智能H5页面调用的js接口
    public final class JsBridge {

        private CommonWebView webView;
        /**
         * Taken from the ad's extra data, defaulting to 1, and checked with the webView by
         * DownloadGuard before any stream download runs.
         */
        private int style; //广告样式

        public JsBridge(CommonWebView webView, int style) {
            this.webView = webView;
            this.style = style;
        }

        @JavascriptInterface
        public String getDownloadBtnStr() {
            // Any exception is logged with its message and the page receives an empty string.
            try {
                return AdDataUtils.getDownloadText(AdWebView2.this.context, adInfo);
            } catch (Exception e) {
                String ss = Base64DecryptUtils.decrypt(new byte[]{}, 3) + e.getMessage();
                VOpenLog.w(Base64DecryptUtils.decrypt(new byte[]{}, 128), ss);
            }
            return "";
        }

        @JavascriptInterface
        public void streamDownloadApp() {
            // If the guard refuses, nothing is registered, clicked or reported.
            if (!DownloadGuard.canDownload(style, webView)) {
                return;
            }
            // Registered before the click opens anything, so broadcasts caused by that click reach
            // activityListener.
            ClickReporter.register(adInfo, activityListener);

            boolean linkDownload = DownloadUtils.isDownloadable(adInfo);
            downloadStatus = -1;
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setAdId(adId).setSourceType(sourceType).setPosition(position).setView(AdWebView2.this);
            // Deep-link ads take their status from openClickUrl; the rest go through resolveClick
            // with the download flag from isDownloadable.
            if (ClickUrlUtil.isDeepLinkUrl(adInfo)) {
                downloadStatus = ClickUrlUtil.openClickUrl(context, adInfo, from, adClickInfo);
            } else {
                adClickInfo.setDownloadFlag(linkDownload);
                downloadStatus = resolveClick(adClickInfo);
            }
            // This overload always reports click type 2 with click status -1.
            adClickInfo.setDownloadStatus(downloadStatus).setClickStatus(-1).setClickType(2).setClickArea(ClickArea.ClickConfig.DEFAULT);
            reportEvent(adClickInfo, Base64DecryptUtils.decrypt(new byte[]{}, 216));
        }

        @JavascriptInterface
        public void streamDownloadApp(int clickType, boolean linkDownload) {
            if (!DownloadGuard.canDownload(style, webView)) {
                return;
            }
            ClickReporter.register(adInfo, activityListener);

            downloadStatus = -1;
            AdClickInfo adClickInfo = new AdClickInfo();
            adClickInfo.setAdId(adId).setPosition(position).setSourceType(sourceType).setView(AdWebView2.this);

            if(ClickUrlUtil.isDeepLinkUrl(adInfo)) {
                downloadStatus = ClickUrlUtil.openClickUrl(context, adInfo, from, adClickInfo);
            } else {
                adClickInfo.setDownloadFlag(linkDownload);
                downloadStatus = resolveClick(adClickInfo);
            }
            adClickInfo.setDownloadStatus(downloadStatus).setClickArea(ClickArea.ClickConfig.DEFAULT).setClickStatus(-1).setClickType(clickType);
            reportEvent(adClickInfo, Base64DecryptUtils.decrypt(new byte[]{}, 59));
        }
    }

    /**
     * 传入广告数据，赋值相关参数，并加载对应页面
     */
    public void bind(AdModel adModel, String adId, BackUrlInfo backUrlInfo, int sourceType, int position) {
        // Fields are stored before setupWebView, because the listeners and bridges it installs
        // read them later.
        adInfo = adModel;
        this.backUrlInfo = backUrlInfo;
        this.adId = adId;
        this.position = position;
        this.sourceType = sourceType;
        setupWebView(getContext(), adModel);

        // In interactive mode nothing loads when the interact info is null or its URL is empty.
        // Otherwise the page loads, is paused at once, so it does not tick before resume, and is
        // unmuted.
        if (interactive) {
            if (adModel.getInteractInfo() != null && !TextUtils.isEmpty(adModel.getInteractInfo().getUrl())) {
                loadUrl(adModel.getInteractInfo().getUrl());
                pause();
                setMute(false); //默认非静音播放
            }
        } else {
            if (smartH5) {
                String url = adModel.getH5Url();
                if(!TextUtils.isEmpty(url)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Exactly one parameter is added, with a value chosen by orientation;
                    // ParamBuilder.replaceParams then applies it to the H5 URL.
                    if (DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 20), Base64DecryptUtils.decrypt(new byte[]{}, 167));
                    } else {
                        map.put(HexDecryptUtils.decrypt(new byte[]{}, 183), Base64DecryptUtils.decrypt(new byte[]{}, 46));
                    }
                    url = ParamBuilder.replaceParams(url, map);
                }

                // Order matters: the preload flag is set to 1, then the preload URL loads, then
                // the real page loads.
                if (!TextUtils.isEmpty(url)) {
                    setPreloadFlag(1);
                    loadPreloadUrl();
                    loadUrl(url);
                }
            }
        }
    }

    /**
     * js触发的点击上报
     */
    private void reportEvent(AdClickInfo clickInfo, String action) {
        // A no-op until bind has set adInfo.
        if (adInfo == null) {
            return;
        }
        // All eight coordinate slots are sent as -999, the same value given to the click info's
        // down and up points below.
        AdReporter2.reportAction(adInfo, ClickArea.ReportTypes.ACTION, -999, -999, -999, -999, -999, -999, -999, -999, adId, clickInfo.extraParams);
        // Source type is always 1 here, whatever the sourceType field holds.
        clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999).setDownloadStatus(downloadStatus).setAdId(adId).setToken(adInfo.getToken()).setSourceType(1);
        AdReporter3.reportClickEvent(adInfo, AdDataUtils.getReportType(context, adInfo), clickInfo, String.valueOf(Constants.AdConstants.TYPE), false, action);
    }

    /**
     * 智能H5下设置预加载状态
     */
    public void setPreloadFlag(int flag) {
        // Ignored unless smart H5 is on, so the preloader state is only touched in that mode.
        if (smartH5) {
            preloader.setPreloadState(flag);
        }
    }

    public void setSmartH5(boolean smartH5) {
        this.smartH5 = smartH5;
    }

    public void loadPreloadUrl() {
        if (smartH5) {
            loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 167));
        }
    }

    // js相关
    private void setupWebView(Context context, final AdModel model) {
        // Only on API 11 to 18 are these three named interfaces removed before this view adds its
        // own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 130));
            removeJavascriptInterface(HexDecryptUtils.decrypt(new byte[]{}, 10));
            removeJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 177));
        }

        // Falls back to style 1 when the model or its extra is null.
        int style = 1;
        if (model != null && model.getExtra() != null) {
            style = model.getExtra().getStyle();
        }

        // Exactly one set of interfaces is added: jsInterface when interactive, otherwise JsBridge
        // and the preloader when smart H5. If both flags are false, none is added.
        if (interactive) {
            addJavascriptInterface(jsInterface, HexDecryptUtils.decrypt(new byte[]{}, 200));
        } else {
            if (smartH5) {
                addJavascriptInterface(new JsBridge(this, style), Base64DecryptUtils.decrypt(new byte[]{}, 142));
                addJavascriptInterface(preloader, HexDecryptUtils.decrypt(new byte[]{}, 214));
            }
        }

        this.setWebChromeClient(new HtmlWebChromeClient(context));

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Reports 0 when isClick() is true and 1 otherwise; the download itself is not
                // started here.
                AdReporter3.reportDownloadStart(model, adId, isClick() ? 0 : 1);
            }
        });
        this.setWebViewClient(new AdWebViewClient(context, this, this, false, false, model) {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Injects a script built from the extra's two script args once the page is
                // visible, only in smart H5 mode with non-null extra data; the result is ignored.
                if (smartH5) {
                    if (model != null && model.getExtra() != null) {
                        view.evaluateJavascript(JsUtils.buildScript(context, model.getExtra().getScriptArg1(), model.getExtra().getScriptArg2()), null);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The base class handles the page first, then the callback is told.
                super.onPageFinished(view, url);
                if (webCallback != null) {
                    webCallback.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors and SSL errors both reach the callback as the same onError.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webCallback != null) {
                    webCallback.onError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision on the SSL error is left to AdWebViewClient's super call.
                super.onReceivedSslError(view, handler, error);
                if (webCallback != null) {
                    webCallback.onError();
                }
            }
        });
    }


    @Override
    public void destroy() {
        // Teardown order: remove interfaces, leave the parent, drop children, remove the focus
        // listener, clear and null the handler, then call super.destroy last.
        removeJavascriptInterface(HexDecryptUtils.decrypt(new byte[]{}, 59));
        removeJavascriptInterface(HexDecryptUtils.decrypt(new byte[]{}, 227));
        removeJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 128));
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        unregisterFocusListener();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler null, later pause, resume and tick calls skip their handler steps.
            handler = null;
        }
        super.destroy();
    }

    /**
     * Needs adInfo from bind. Mode type 1: checkPackage handled returns 1 and reports status 0;
     * otherwise startClick runs, the error is reported, and 2 is returned. Otherwise, with package
     * info: installed gives 1 plus deep link, not installed gives 2. With neither, the current
     * downloadStatus is returned, which is -1 after a stream click.
     */
    private int resolveClick(AdClickInfo adClickInfo) {
        AdModel adInfo = this.adInfo;
        AdPackageInfo packageInfo = adInfo.getPackageInfo();
        AdModeInfo modeInfo = adInfo.getModeInfo();
        String token = adInfo.getToken();
        adClickInfo.setAdId(adId).setSourceType(sourceType);

        if (modeInfo != null && 1 == modeInfo.getType()) {
            int lastStatus;

            ClickCheckResult result = PackageUtils.checkPackage(context, this.adInfo, backUrlInfo, sourceType);
            // In this branch the result is only returned; the calling stream method copies it into
            // downloadStatus.
            if (result.handled) {
                //已经处理了
                lastStatus = 1;
                AdReporter3.reportClick(this.adInfo, 0, 0, "", adId, -1, -1, token);
            } else {
                lastStatus = 2;
                PackageUtils.startClick(getContext(), this.adInfo, adClickInfo);
                AdReporter3.reportClick(this.adInfo, 1, result.errorCode, result.errorMsg, adId, -1, -1, token);
            }
            return lastStatus;
        } else if (packageInfo != null) {
            //此分支记录下载状态并返回
            if (PackageUtils.isInstalled(getContext(), packageInfo.getPackageName())) { //已安装
                // For an installed app, one event is reported, then the app is opened by deep link
                // with position and source type as strings.
                AdEventUtils.report(this.adInfo, Base64DecryptUtils.decrypt(new byte[]{}, 85), String.valueOf(sourceType));
                PackageUtils.openDeepLink(getContext(), packageInfo.getPackageName(), adInfo, adId, String.valueOf(position), String.valueOf(sourceType));
                downloadStatus = 1;
            } else { //未安装
                PackageUtils.startClick(getContext(), this.adInfo, adClickInfo);
                downloadStatus = 2;
            }
        }
        return downloadStatus;
    }

    /**
     * onComLayout and onComMeasure forward to onLayout and onMeasure, while measureComponent and
     * comLayout call measure and layout.
     */
    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    /**
     * Only delegates to the base loadUrl; every page load and every JSON message above passes
     * through here.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 向互动页面发送状态
     */
    public void sendInteractState(boolean resume) {
        // Like setMute, but the keys carry the resume flag; true comes from resume and false from
        // pause.
        if (interactive) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 186), Base64DecryptUtils.decrypt(new byte[]{}, 237));
                jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 108), resume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 82) + json + Base64DecryptUtils.decrypt(new byte[]{}, 140));
        }
    }

    /**
     * It can be set at any time, since each event reads the field when it fires.
     */
    public void setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
    }
}
