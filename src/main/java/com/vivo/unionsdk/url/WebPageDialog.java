/*
 * Shows a web page in a dialog over the host activity and exposes a JavaScript bridge that lets
 * the page drive login, payment, cookie, anti-addiction and process actions. onCreate builds a
 * layout holding a WebView, an error overlay and a thin progress bar, and configures the WebView's
 * clients. It then reads the mode, start URL and back-key behaviour from params and loads the page
 * only if its host passes isTrustedHost. Navigation callbacks keep lastUrl current, and every
 * bridge method except close re-checks that URL's host before acting. On destroy, dispatchMode
 * reports an unfinished login or payment before the WebView is torn down.
 */
package com.vivo.unionsdk.url;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.session.CookieSync;
import com.vivo.unionsdk.session.LoginManager;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.ui.BaseDialog;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog whose content is a WebView; params passed to the constructor select the mode, start URL
 * and back-key behaviour in onCreate.
 */
public class WebPageDialog extends BaseDialog {

    /**
     * URL of the page being loaded or navigated to, set by loadPage, onPageStarted and
     * shouldOverrideUrlLoading. It is volatile because JsBridge methods read it from the WebView's
     * JavaScript bridge thread rather than the UI thread.
     */
    private volatile String lastUrl;
    private ProgressBar progressBar = null;
    /**
     * Set by JsBridge.clearHistory for a deferred clear; doUpdateVisitedHistory consumes it on the
     * next recorded navigation.
     */
    private boolean clearHistoryPending = false;
    private WebView webView;

    private String currentUrl;
    /**
     * Stays -1 unless setMode parses a number; dispatchMode acts only on 0 (login) or 1 (pay), so
     * -1 makes destroy report nothing.
     */
    private int mode = -1;
    /**
     * Set once the page reports a login through the bridge, so dispatchMode does not report a
     * missing login for mode 0.
     */
    private boolean loggedIn;

    /**
     * When true, a back press with no WebView history left kills the whole process.
     */
    private boolean killOnBack = false;

    /**
     * Full-size overlay shown over the WebView after a main-frame load error; tapping it triggers
     * a reload.
     */
    private TextView messageView;

    public WebPageDialog(Activity activity, Map<String, String> params) {
        super(activity, params);
    }


    private void buildLayout() {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so focused page inputs
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout.LayoutParams rlParams = null;
        RelativeLayout rlContainer = new RelativeLayout(activity);

        webView = new WebView(activity);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlContainer.addView(webView, rlParams);

        messageView = new TextView(activity);
        rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
        rlParams.addRule(13);
        rlContainer.addView(messageView, rlParams);

        String loadText = Base64DecryptUtils.decrypt(new byte[]{}, 90);
        messageView.setText(loadText);
        messageView.setBackgroundColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        // While the overlay is visible (0 is View.VISIBLE) every touch is consumed so the broken
        // page gets no input. On ACTION_UP (1) the overlay is hidden and the page reloaded. When
        // the overlay is gone, returning false lets the WebView handle touches normally.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (messageView.getVisibility() != 0) {
                    return false;
                }
                int action = event.getAction();
                if (action == 1) {
                    messageView.setVisibility(View.GONE);
                    if (webView != null) {
                        webView.reload();
                    }
                }
                return true;
            }
        });

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Width -1 is MATCH_PARENT; the bar is 2dp tall and sits at the top because it is added
        // last with no position rules.
        rlParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(activity, 2.0f));
        rlContainer.addView(progressBar, rlParams);

        // The layout replaces the host activity's content view, so the activity shows only this
        // page.
        activity.setContentView(rlContainer);
    }

    private void configureWebView() {
        String encode = "";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // -1 is LOAD_DEFAULT, but the later setCacheMode(2) call replaces it, so pages load with
        // LOAD_NO_CACHE.
        webSettings.setCacheMode(-1);
        webSettings.setLoadsImagesAutomatically(true);
        encode = Base64DecryptUtils.decrypt(new byte[]{}, 232);
        webSettings.setDefaultTextEncodingName(encode);

        String path = activity.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(path);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(2);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        String tag = HexDecryptUtils.decrypt(new byte[]{}, 124);
        encode = Base64DecryptUtils.decrypt(new byte[]{}, 47);
        String tag2 = HexDecryptUtils.decrypt(new byte[]{}, 197);
        // Removes these interface names before any page loads, so no page can reach an object
        // registered under them.
        webView.removeJavascriptInterface(tag);
        webView.removeJavascriptInterface(encode);
        webView.removeJavascriptInterface(tag2);

        webView.setWebViewClient(new WebViewClient() {
            // Clearing here, after the WebView has recorded the new entry, removes the pages
            // before it from back navigation. The flag is reset first so only the next navigation
            // after a deferred request clears history.
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (clearHistoryPending && webView != null) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }

            // Only hides the progress bar; onPageStarted shows it again for the next load.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String encode = Base64DecryptUtils.decrypt(new byte[]{}, 96);
                String log = encode + url;
                String decoder2 = HexDecryptUtils.decrypt(new byte[]{}, 174);
                LOG.d(decoder2, log);
                progressBar.setVisibility(View.GONE);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                lastUrl = url;
                progressBar.setVisibility(View.VISIBLE);
            }

            // Sub-resource failures are ignored so a missing image does not replace the page; only
            // main-frame errors load the replacement URL and show the overlay.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                view.loadUrl(Base64DecryptUtils.decrypt(new byte[]{}, 94));
                messageView.setVisibility(View.VISIBLE);
            }

            // Returning true tells the WebView the app handled the URL itself; returning false for
            // null lets the WebView continue with its default handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String encode;
                if (url == null) {
                    return false;
                }
                encode = HexDecryptUtils.decrypt(new byte[]{}, 180);
                String log = encode + url;
                encode = HexDecryptUtils.decrypt(new byte[]{}, 78);
                LOG.d(encode, log);

                // http and https URLs go through the UrlChecker whitelist, and a rejected one is
                // blocked by returning true without loading.
                if (URLUtil.isNetworkUrl(url)) {
                    if (!UrlChecker.isWhitelistedUrl(url)) {
                        encode = Base64DecryptUtils.decrypt(new byte[]{}, 85);
                        LOG.e(encode, Base64DecryptUtils.decrypt(new byte[]{}, 119));
                        return true;
                    }
                    // Recording the target before loading lets bridge calls made during the new
                    // page check its host rather than the old one.
                    lastUrl = url;
                    String oldUrl = view.getUrl();
                    encode = Base64DecryptUtils.decrypt(new byte[]{}, 157);
                    String log2 = encode + oldUrl;
                    encode = HexDecryptUtils.decrypt(new byte[]{}, 251);
                    LOG.d(encode, log2);
                    // With no current page there is nothing to pass along, so the URL loads
                    // without extra headers.
                    if (TextUtils.isEmpty(oldUrl)) {
                        view.loadUrl(url);
                    } else {
                        String newUrl = "";
                        HashMap<String, String> map = null;
                        try {
                            // The current page's URL, with the part UrlHelpers.getPureUrl strips
                            // removed, is sent as a request header with the new load. If building
                            // that header throws, the URL is still loaded, just without the
                            // header.
                            String fromUrl = view.getUrl();
                            newUrl = UrlHelpers.getPureUrl(fromUrl);
                            map = new HashMap<String, String>();
                            encode = HexDecryptUtils.decrypt(new byte[]{}, 64);
                            map.put(encode, newUrl);
                            view.loadUrl(url, map);
                        } catch (Exception exception) {
                            encode = HexDecryptUtils.decrypt(new byte[]{}, 116);
                            String encode2 = HexDecryptUtils.decrypt(new byte[]{}, 106);
                            LOG.d(encode, encode2, exception);
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }

                // Any non-network scheme is handed to another app through an Intent carrying the
                // parsed URI. A failure such as no app to handle it is only logged, and true is
                // still returned so the WebView never tries to load the scheme itself.
                String decodedUrl = "";
                String action = HexDecryptUtils.decrypt(new byte[]{}, 15);

                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(action, uri);
                    activity.startActivity(intent);
                } catch (Exception exception) {
                    encode = HexDecryptUtils.decrypt(new byte[]{}, 100);
                    decodedUrl = exception.getMessage();
                    LOG.d(encode, decodedUrl);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Progress goes from 0 to 100 and feeds the horizontal bar directly.
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Helpers.openByBrowser(activity, url);
                if (TextUtils.equals(url, webView.getUrl())) {
                    webView.goBack();
                }
            }
        });
    }

    /**
     * Loading proceeds only when the URL's host passes isTrustedHost. Otherwise the named
     * interface is removed and nothing loads, leaving an empty WebView.
     */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isTrustedHost(url)) {
            if (webView != null) {
                String tag = HexDecryptUtils.decrypt(new byte[]{}, 96);
                webView.removeJavascriptInterface(tag);
            }
            return;
        }

        if (webView != null) {
            // The bridge is attached only on this path, so a page reached through loadPage can
            // call JsBridge methods only after the host check.
            JsBridge bridge = new JsBridge();
            String tag = HexDecryptUtils.decrypt(new byte[]{}, 81);
            webView.addJavascriptInterface(bridge, tag);
            Map<String, String> map = new HashMap<String, String>();
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 14);
            String encode = HexDecryptUtils.decrypt(new byte[]{}, 90);
            map.put(tag, encode);

            // The extra parameter is appended before the URL is stored, so currentUrl and lastUrl
            // both hold the final URL that is loaded and reported.
            String url1 = UrlHelpers.appendParams(url, map);
            currentUrl = url1;
            CookieHelper.reportWithCommonParams(activity, currentUrl);
            lastUrl = currentUrl;
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before buildLayout calls
        // setContentView, or the request throws.
        activity.requestWindowFeature(1);
        buildLayout();
        // Runs after buildLayout because it configures the webView that buildLayout creates.
        configureWebView();


        String key = Base64DecryptUtils.decrypt(new byte[]{}, 146);
        String mode = params.get(key);
        // Mode is set before the page loads so that dispatchMode at destroy time sees it even if
        // loading is refused.
        setMode(mode);
        key = HexDecryptUtils.decrypt(new byte[]{}, 138);
        String url = params.get(key);
        loadPage(url);

        key = HexDecryptUtils.decrypt(new byte[]{}, 174);
        String killGameOnBack = params.get(key);
        // killOnBack changes only when this parameter is non-empty. Boolean.parseBoolean returns
        // true only for "true" ignoring case, so a missing or other value gives false.
        if (!TextUtils.isEmpty(killGameOnBack)) {
            killOnBack = Boolean.parseBoolean(params.get(Base64DecryptUtils.decrypt(new byte[]{}, 238)));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the page's own history; only when nothing is left does it close the
        // dialog or kill the process.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (killOnBack) {
            Helpers.killCurrentProcess();
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Runs before teardown so a pending login or payment is reported even when the dialog
        // closes without a result from the page.
        dispatchMode();

        // Removing the WebView from its parent before destroy() detaches it from the window.
        // Nulling the field makes later callbacks and bridge posts skip it through their null
        // checks.
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            ViewGroup parentView = (ViewGroup) parent;
            parentView.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public void setPortraitOrientation() {
        // Requests portrait only when the activity is not already portrait, avoiding a redundant
        // orientation change; any exception is logged instead of propagated.
        try {
            int orientation = activity.getRequestedOrientation();
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception exception) {
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 185);
            String log = exception.getMessage();
            message = message + log;
            String encode = HexDecryptUtils.decrypt(new byte[]{}, 23);
            LOG.e(encode, message);
        }
    }


    /**
     * A non-numeric value logs the exception and leaves mode unchanged, so with the default -1 no
     * result is dispatched on destroy.
     */
    private void setMode(String mode) {
        try {
            if (!TextUtils.isEmpty(mode)) {
                this.mode = Integer.valueOf(mode);
            }
        } catch (NumberFormatException numberFormatException) {
            String encode = "";
            String log = numberFormatException.toString();
            encode = Base64DecryptUtils.decrypt(new byte[]{}, 236);
            LOG.i(encode, log);
        }
    }

    private boolean isTrustedHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }

        String log;
        String encode;
        String host = "";
        String[] allowList = new String[]{};

        Uri uri = Uri.parse(url);
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            return false;
        }

        host = uri.getHost();
        log = HexDecryptUtils.decrypt(new byte[]{}, 152) + host;
        encode = HexDecryptUtils.decrypt(new byte[]{}, 5);
        LOG.d(encode, log);
        encode = HexDecryptUtils.decrypt(new byte[]{}, 48);
        if (host.contains(encode)) {
            return false;
        }
        for (int i = 0; i < allowList.length; i++) {
            if (host.endsWith(allowList[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9527 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    private void dispatchMode() {
        // Mode 0 without a bridge login reports login state 1 with no entry; mode 1 ends a payment
        // still marked in progress.
        if (mode == 0) {
            if (!loggedIn) {
                LoginManager manager = LoginManager.getInstance();
                manager.dispatchLoginState(1, null, -1);
            }
        } else if (mode == 1) {
            PayManager manager = PayManager.getInstance();
            if (manager.isPaying()) {
                manager.finishPay((Context) activity);
            }
        }
    }


    /**
     * Methods exposed to page JavaScript through addJavascriptInterface. The WebView calls them on
     * its own background thread, so each one that touches the WebView posts to it or to the UI
     * thread. Each catches Throwable and reports it to StabilityMonitor so errors do not reach the
     * page.
     */
    public class JsBridge {
        @JavascriptInterface
        public void addAccountSecretParam(String cookie) {
            try {
                // Every guarded method checks lastUrl, the page currently loaded or navigated to,
                // not the start URL, so a redirect to another host loses access.
                if (!isTrustedHost(lastUrl)) {
                    return;
                }

                CookieHelper.syncCookies(activity, cookie);
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                String tag = HexDecryptUtils.decrypt(new byte[]{}, 108);
                // The message is logged before the host check, so it appears even when the call is
                // refused.
                String content = Base64DecryptUtils.decrypt(new byte[]{}, 249);
                LOG.e(tag, content);

                if (!isTrustedHost(lastUrl)) {
                    return;
                }

                CookieHelper.clearAllCookies();
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void clearHistory(int immediately) {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }
                if (immediately == 0) {
                    if (webView != null) {
                        webView.post(new Runnable() {
                            public void run() {
                                webView.clearHistory();
                            }
                        });
                    }
                } else {
                    clearHistoryPending = true;
                }
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void close() {
            dismiss();
        }


        @JavascriptInterface
        public void doAntiAddiction(String accountID, boolean isFirstSet) {
            String log = Base64DecryptUtils.decrypt(new byte[]{}, 175);
            String tag = HexDecryptUtils.decrypt(new byte[]{}, 200);
            LOG.i(log, tag);

            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }

                AntiAddictionManager instance = AntiAddictionManager.getInstance();
                Activity hostActivity = activity;
                // The application context is passed so the manager does not keep a reference to
                // the host activity.
                Context context = hostActivity.getApplicationContext();
                instance.doAntiAddiction(context, accountID, isFirstSet);
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }


        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }
                Helpers.killCurrentProcess();
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return "";
                }
                SdkController sdkController = SdkController.getInstance();
                return sdkController.getAccountId();
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
            return "";
        }


        @JavascriptInterface
        public void onPayResult(int result, String message, String orderId) {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }
                PayManager payManager = PayManager.getInstance();
                payManager.setPayResult(result, message, orderId);
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogin(final String data) {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }

                // Set before any other step so that, once this call starts, onDestroy's
                // dispatchMode does not report a missing login.
                loggedIn = true;

                final String cookie = CookieHelper.getCookie(data);
                final ReportEntry entry = CookieHelper.parseOrderInfo(data);
                final LoginManager manager = LoginManager.getInstance();
                manager.setLoginInfo(entry);

                ReportManager.getInstance().register(appId, entry, null);

                // Login dispatch, pay config and dismiss run on the UI thread, which the dialog
                // requires; saving the account runs on a worker thread. The two tasks are queued
                // separately, so their relative order is not fixed.
                ThreadUtils.runOnUiThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        LoginManager manager = LoginManager.getInstance();
                        manager.dispatchLoginState(0, entry, -1);

                        PayManager payManager = PayManager.getInstance();
                        payManager.loadConfig(data);

                        dismiss();
                    }
                });

                ThreadUtils.runOnWorkerThread(new SafetyTask() {
                    @Override
                    public void doTask() {
                        CookieSync sync = CookieSync.getInstance(activity);
                        sync.saveAccount(entry, cookie);
                    }
                });
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int result) {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }
                // Only result 1 clears cookies and reports again with currentUrl; other values are
                // ignored. clearAllCookie repeats the host check on its own.
                if (result == 1) {
                    clearAllCookie();
                    if (webView != null) {
                        CookieHelper.reportWithCommonParams(activity, currentUrl);
                    }
                }
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String orderId, String paramJson) {
            try {
                if (!isTrustedHost(lastUrl)) {
                    return;
                }
                String tag = Base64DecryptUtils.decrypt(new byte[]{}, 184);
                String orderTag = Base64DecryptUtils.decrypt(new byte[]{}, 189);
                String jsonTag = HexDecryptUtils.decrypt(new byte[]{}, 69);
                LOG.d(tag, orderTag + orderId + jsonTag + paramJson);
                PayManager payManager = PayManager.getInstance();
                payManager.finishPay(activity);
            } catch (Throwable throwable) {
                StabilityMonitor.getInstance().reportError(throwable, true);
            }
        }
    }

}
