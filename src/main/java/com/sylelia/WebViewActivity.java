/*
 * Hosts one WebView page whose source comes from the launching Intent. onCreate first tries HTML
 * read from the app's asset store, using a name chosen by a mode extra. Otherwise it loads a URL
 * extra, and it closes itself when neither exists. For URL pages it installs PageClient,
 * ChromeClient, DownloadHandler and the JsBridge object. These share the activity's progressView,
 * errorLayout and pageState to switch between a loading indicator, the page and a retry panel.
 * Page script can close the activity or set results 2 and 3 through the bridge, while file picks
 * and downloads go through system intents and DownloadTaskManager.
 */
package com.sylelia;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import java.math.BigDecimal;
import java.util.List;

import app.init.AppSdk;
import app.ui.launch.ShareParams;
import app.core.messaging.model.DownloadTaskManager;
import sdk.core.common.service.util.AssetStore;
import app.util.StringByteCodec;
import sdk.core.common.service.util.FileNameResolver;
import sdk.core.common.service.util.LogUtil;

/**
 * Results returned to the caller are code 2 from giveReward or onFreegetButtonClick and code 3
 * from jumpTo; the last setResult before finish is the one delivered.
 */
public class WebViewActivity extends Activity {

    /**
     * Taken from the layout in onCreate; the page client, retry listener and error callbacks all
     * reach the page through this field.
     */
    public WebView webView;
    /**
     * Latest load progress, 0 to 100, written by ChromeClient.onProgressChanged.
     */
    public int progress;
    public RelativeLayout errorLayout;
    public TextView retryText;

    /**
     * Loading indicator, shown on page start and retry and hidden on finish, on error, or when
     * inline HTML is loaded; every use is null-checked because findViewById may return null.
     */
    public View progressView = null;
    /**
     * Ties the chooser started by openFileChooser to its result in onActivityResult; 0x9001 is
     * 36865.
     */
    private final static int REQUEST_FOR_FILE = 0x9001;
    /**
     * Holds STATE_OK or STATE_ERROR. The error callbacks set STATE_ERROR and only the retry click
     * sets it back, so onPageFinished keeps reshowing errorLayout for later loads until the user
     * retries.
     */
    public int pageState = 0;

    private static final int STATE_OK = 0;
    private static final int STATE_ERROR = 1;

    /**
     * Pending callback from the page's file input; it must get exactly one onReceiveValue call,
     * after which onActivityResult clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * When non-empty after onCreate, the page is shown inline and none of the clients or the
     * bridge are installed.
     */
    public String htmlContent = "";

    /**
     * Exposed to page script under a decoded name; WebView calls these methods on its own
     * background thread, not the UI thread.
     */
    public final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void goback() {
            // Leads to finish() rather than WebView history navigation, because onBackPressed is
            // overridden.
            onBackPressed();
        }

        @JavascriptInterface
        public void giveReward(String s) {
            Intent intent = new Intent();
            // Only records the result; the activity stays open, and a later setResult call, such
            // as jumpTo's code 3, replaces it.
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 51), s);
            WebViewActivity.this.setResult(2, intent);
        }

        @JavascriptInterface
        public void openWeb(String link) {
            // The link is handed to whichever app handles an intent with this decoded action.
            String action = HexDecryptUtils.decrypt(new byte[]{}, 244);

            // Parse failures and start failures, such as no matching app, are swallowed so the
            // script call never throws.
            try {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(action, uri);
                WebViewActivity.this.startActivity(intent);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void jumpTo(String params) {
            Intent intent = new Intent();
            // The params string goes back under a decoded extra key with result code 3 once the
            // activity finishes.
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 87), params);
            WebViewActivity.this.setResult(3, intent);
        }
    }

    public class ChromeClient extends WebChromeClient {
        public ChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String pageUrl, String message, JsResult result) {
            String logMsg = Base64DecryptUtils.decrypt(new byte[]{}, 201) + message;
            LogUtil.Logd(HexDecryptUtils.decrypt(new byte[]{}, 198), logMsg);
            // Alerts are shown as a native dialog built on the WebView's own context.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            String alertTitle = HexDecryptUtils.decrypt(new byte[]{}, 28);
            String buttonText = Base64DecryptUtils.decrypt(new byte[]{}, 222);
            // Title and button text have two decoded variants: one for a single decoded language
            // code, the other for any other locale.
            if (!WebViewActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 241))) {
                alertTitle = Base64DecryptUtils.decrypt(new byte[]{}, 137);
                buttonText = Base64DecryptUtils.decrypt(new byte[]{}, 40);
            }

            builder.setTitle(alertTitle).setMessage(message).setPositiveButton(buttonText, (DialogInterface.OnClickListener) null);
            // Consumes every key, back included, and the dialog is not cancelable, so only the
            // positive button closes it.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    String keyMsg = HexDecryptUtils.decrypt(new byte[]{}, 102) + keyCode + HexDecryptUtils.decrypt(new byte[]{}, 4) + event;
                    LogUtil.Logv(HexDecryptUtils.decrypt(new byte[]{}, 12), keyMsg);
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            // Confirms at once, so the page's alert() returns while the dialog is still showing
            // instead of waiting for the button.
            result.confirm();
            // Returning true tells WebView the alert is handled and suppresses its default dialog.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            String logMsg = Base64DecryptUtils.decrypt(new byte[]{}, 19) + newProgress;
            LogUtil.Logd(HexDecryptUtils.decrypt(new byte[]{}, 132), logMsg);
            WebViewActivity.this.progress = newProgress;
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            String logMsg = HexDecryptUtils.decrypt(new byte[]{}, 71) + pageTitle;
            LogUtil.Logd(HexDecryptUtils.decrypt(new byte[]{}, 39), logMsg);
            // The page title fills the header only when the Intent gave no title extra or an empty
            // one, so a title set in onCreate is never overwritten.
            Intent intent = WebViewActivity.this.getIntent();
            String extraTitle = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 120));
            TextView titleView = (TextView) WebViewActivity.this.findViewById(R.id.el7);
            if (extraTitle == null || extraTitle.length() == 0) {
                titleView.setText(pageTitle);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.Logd(HexDecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 60));
            // A second chooser request before a result arrives replaces the stored callback, and
            // the earlier one is never answered.
            WebViewActivity.this.filePathCallback = filePathCallback;
            WebViewActivity.this.openFileChooser();
            // Returning true commits the activity to answer the callback, which onActivityResult
            // does on OK or on cancel.
            return true;
        }
    }

    /**
     * Asks for confirmation before each page download and queues accepted ones in
     * DownloadTaskManager.
     */
    public class DownloadHandler implements DownloadListener {
        /**
         * Non-null while a confirmation dialog is open; this keeps a second dialog from appearing.
         */
        public Dialog dialog;
        /**
         * URL the open dialog will download, read when the positive button is clicked.
         */
        public String url;

        public DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String downloadUrl, String userAgent,
                                    String contentDisposition, String mimeType, long contentLength) {
            showConfirmDialog(downloadUrl);
        }

        public final void showConfirmDialog(String downloadUrl) {
            // Stored even while a dialog is open: if download A opens a dialog and B arrives
            // before the user answers, no new dialog appears and confirming queues only B.
            this.url = downloadUrl;
            if (this.dialog == null) {
                String title = HexDecryptUtils.decrypt(new byte[]{}, 115);
                String message = HexDecryptUtils.decrypt(new byte[]{}, 212);
                String positive = HexDecryptUtils.decrypt(new byte[]{}, 54);
                String negative = Base64DecryptUtils.decrypt(new byte[]{}, 69);
                if (!WebViewActivity.this.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 167))) {
                    title = HexDecryptUtils.decrypt(new byte[]{}, 163);
                    message = Base64DecryptUtils.decrypt(new byte[]{}, 251);
                    positive = HexDecryptUtils.decrypt(new byte[]{}, 126);
                    negative = Base64DecryptUtils.decrypt(new byte[]{}, 121);
                }
                this.dialog = new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Reads the field at click time, so the most recent URL is
                                        // the one queued.
                                        enqueueDownload(url);
                                        // Each exit path clears the field so the next download
                                        // builds a fresh dialog.
                                        dialog = null;
                                    }
                                })
                        .setNegativeButton(negative,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog = null;
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // The back key still cancels the dialog and lands here; only
                                // touches outside are blocked.
                                dialog = null;
                            }
                        }).show();
                this.dialog.setCanceledOnTouchOutside(false);
            }
        }

        public final void enqueueDownload(String downloadUrl) {
            ShareParams params = new ShareParams();
            params.level = 0;
            params.offset = 0;
            params.total = 1;
            // The saved file name is one of two decoded strings, chosen by the device language.
            params.message = WebViewActivity.this
                    .getResources().getConfiguration().locale
                    .getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 17)) ? Base64DecryptUtils.decrypt(new byte[]{}, 213) : Base64DecryptUtils.decrypt(new byte[]{}, 126);
            params.path = downloadUrl;
            params.priority = 0;

            DownloadTaskManager manager = DownloadTaskManager.getInstance(WebViewActivity.this);
            DownloadTaskManager.DownloadTask task = new DownloadTaskManager.DownloadTask(params.path);
            task.setFileName(params.message);
            // A decoded prefix plus the current time in milliseconds, so tasks queued in different
            // milliseconds get distinct tags.
            task.setTag(HexDecryptUtils.decrypt(new byte[]{}, 167) + System.currentTimeMillis());
            manager.add(task);
        }
    }

    /**
     * Builds an intent from a decoded action, category and MIME type, wraps it in a system chooser
     * with a decoded title, and waits for its result under REQUEST_FOR_FILE.
     */
    public final void openFileChooser() {
        Intent i = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 33));
        i.addCategory(Base64DecryptUtils.decrypt(new byte[]{}, 177));
        i.setType(Base64DecryptUtils.decrypt(new byte[]{}, 188));
        startActivityForResult(Intent.createChooser(i, HexDecryptUtils.decrypt(new byte[]{}, 14)), REQUEST_FOR_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = HexDecryptUtils.decrypt(new byte[]{}, 131) + requestCode + HexDecryptUtils.decrypt(new byte[]{}, 50);
        LogUtil.Logd(Base64DecryptUtils.decrypt(new byte[]{}, 31), msg);

        if (resultCode == RESULT_OK) {
            // Results for any other request code return before the callback is cleared.
            if (requestCode != REQUEST_FOR_FILE) {
                return;
            }
            if (filePathCallback == null) {
                return;
            }

            Uri result = null;
            if (data != null) {
                result = data.getData();
            }
            // With no data intent, this is a one-element array holding null.
            Uri[] ss = {result};
            filePathCallback.onReceiveValue(ss);
        } else if (resultCode == RESULT_CANCELED) {
            if (filePathCallback == null) {
                return;
            }
            // Null tells WebView that no file was picked.
            filePathCallback.onReceiveValue(null);
        } else {
            // Any other result code leaves filePathCallback pending.
            return;
        }

        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onCloseButtonClick(View v) {
        // Same finish path as the back key.
        onBackPressed();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getPackageName();

        int itemId = R.layout.l5d;

        setContentView(itemId);

        progressView = findViewById(R.id.n9z);
        errorLayout = findViewById(R.id.ffu);
        retryText = findViewById(R.id.s1g);
        errorLayout.setVisibility(View.GONE); //初始状态下设置不可见

        // The loading text keeps its layout value for one decoded language code and is replaced by
        // a decoded string for any other.
        TextView tv = findViewById(R.id.loading_text_id);
        if (null != tv) {
            if (!getResources().getConfiguration().locale.getLanguage()
                    .equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 60))) {
                tv.setText(Base64DecryptUtils.decrypt(new byte[]{}, 17));
            }
        }

        webView = findViewById(R.id.iyt);

        WebSettings localWebSettings = webView.getSettings();
        // JavaScript and DOM storage serve the bridge and page scripts; cross access from file
        // URLs stays off, and mixed content is blocked from API 21 on.
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setAllowContentAccess(true);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setAllowFileAccessFromFileURLs(false);
        localWebSettings.setAllowUniversalAccessFromFileURLs(false);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localWebSettings.setSafeBrowsingEnabled(true);
        }

        // Three extras drive the page, each under a decoded key: a URL, a mode value and a header
        // title; any of them may be null.
        Intent localIntent = getIntent();
        final String url = localIntent
                .getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 197));
        final String value = localIntent
                .getStringExtra(HexDecryptUtils.decrypt(new byte[]{}, 147));
        String title = localIntent
                .getStringExtra(HexDecryptUtils.decrypt(new byte[]{}, 7));

        // Portrait lock applies to one decoded mode value only; failures to set it are ignored.
        if (value != null && value
                .equals(HexDecryptUtils.decrypt(new byte[]{}, 170))) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
            }
        }

        // Built-in zoom is turned on for two decoded title values only.
        if (!TextUtils.isEmpty(title) && (title.equals(Base64DecryptUtils.decrypt(new byte[]{}, 107))
                || title.equals(HexDecryptUtils.decrypt(new byte[]{}, 129)))) {
            localWebSettings.setBuiltInZoomControls(true);
        } else {
            localWebSettings.setBuiltInZoomControls(false);
        }
        int screenOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(title) && title.equals(HexDecryptUtils.decrypt(new byte[]{}, 63))) {
                // scale the text with the screen width, relative to 860px, capped at 230%
                float displayWidth = getResources().getDisplayMetrics().widthPixels;
                // For example, 720 px gives 720/860 = 0.837, rounded to 0.84, so textZoom is
                // (int)(230*0.84) = 193; 1080 px gives 1.26, clamped to 1, so 230.
                double ratio = new BigDecimal(displayWidth / 860.0f).setScale(2, BigDecimal
                        .ROUND_HALF_UP).doubleValue();
                double scale = Math.min(ratio, 1);
                localWebSettings.setTextZoom((int) (230 * scale));
            }
        }

        htmlContent = "";
        try {
            String name = "";
            // The mode value picks one of two decoded asset names; any other value leaves name
            // empty and skips the lookup.
            if (TextUtils.equals(HexDecryptUtils.decrypt(new byte[]{}, 3), value)) {
                name = HexDecryptUtils.decrypt(new byte[]{}, 186);
            } else if (TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 170), value)) {
                name = Base64DecryptUtils.decrypt(new byte[]{}, 28);
            }
            LogUtil.Logw(Base64DecryptUtils.decrypt(new byte[]{}, 124), Base64DecryptUtils.decrypt(new byte[]{}, 52) + name);
            if (!TextUtils.isEmpty(name)) {
                String file;
                // The name is mapped through FileNameResolver, then AssetStore lists matching
                // entries and only the first match is used.
                file = FileNameResolver.getInstance(this).resolve(name);
                String sgInfoTag = Base64DecryptUtils.decrypt(new byte[]{}, 27);
                LogUtil.Logw(sgInfoTag, HexDecryptUtils.decrypt(new byte[]{}, 112) + file);
                List<String> out = AssetStore.listMatchingEntries(AppSdk.getSdk()
                        .getContext(), "", file);
                if (out != null && out.size() > 0) {
                    htmlContent = out.get(0);
                    // In every source mode except 3, the entry is run through
                    // StringByteCodec.decodeToString twice before use.
                    if (AssetStore.getSourceMode() != 3)
                        htmlContent = StringByteCodec.decodeToString(StringByteCodec.decodeToString(out.get(0)));
                }
            }

        } catch (Throwable localThrowable) {
            // Any Throwable leaves htmlContent empty, so the URL path below takes over.
            localThrowable.printStackTrace();
        }
        LogUtil.Logw(HexDecryptUtils.decrypt(new byte[]{}, 99), Base64DecryptUtils.decrypt(new byte[]{}, 249) + htmlContent
                .length());

        if (!TextUtils.isEmpty(htmlContent)) {
            // Hidden up front because no page client is installed for inline HTML to hide it
            // later.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // Inline HTML loads with an empty base URL and a decoded MIME type and encoding.
            webView.loadDataWithBaseURL("", htmlContent, HexDecryptUtils.decrypt(new byte[]{}, 116), Base64DecryptUtils.decrypt(new byte[]{}, 240), null);
        } else {
            if (url != null) {
                webView.loadUrl(url);
            } else {
                // With neither HTML nor URL, a localized toast shows and the activity finishes;
                // finish() does not end onCreate, so the setup below still runs.
                String msg;
                if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 105))) {
                    msg = Base64DecryptUtils.decrypt(new byte[]{}, 53);
                } else {
                    msg = HexDecryptUtils.decrypt(new byte[]{}, 186);
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        String url_msg = HexDecryptUtils.decrypt(new byte[]{}, 13) + url;
        LogUtil.Logi(HexDecryptUtils.decrypt(new byte[]{}, 141), url_msg);
        // Fades the retry button in over 300 ms, hides errorLayout and reloads the Intent URL;
        // with an empty URL it only hides the panel.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
                animator.setDuration(300L);
                animator.start();
                if (webView != null) {
                    errorLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(url)) {
                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                        // The only place pageState returns to STATE_OK.
                        pageState = STATE_OK;
                        webView.loadUrl(url);
                    }
                }
            }
        });

        // Clients and the bridge go only to URL pages; inline HTML runs with WebView defaults and
        // no script bridge.
        if (TextUtils.isEmpty(htmlContent)) {
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new ChromeClient());
            webView.setDownloadListener(new DownloadHandler());
            webView.addJavascriptInterface(new JsBridge(), Base64DecryptUtils.decrypt(new byte[]{}, 144));
        }

        if (title != null) {
            TextView localTextView = findViewById(R.id.el7);
            localTextView.setText(title);
        }

        // Any mode value removes the image button and gives the WebView new params that fill the
        // parent below R.id.oba with zero margins.
        if (value != null) {
            ImageButton imgb = findViewById(R.id.glq);
            if (imgb != null) {
                ViewGroup parent = (ViewGroup) imgb.getParent();
                if (parent != null) {
                    parent.removeView(imgb);
                }
                ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.oba);
                ((RelativeLayout.LayoutParams) lp).setMargins(0, 0, 0, 0);
                webView.setLayoutParams(lp);
            }
        }
    }

    public void onFreegetButtonClick(View view) {
        // Returns code 2 with no data, unlike giveReward, and closes at once.
        setResult(2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it finishes the activity and the event is consumed.
        if (keyCode == 4) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page lifecycle and error handling for URL pages, working through the activity's pageState,
     * progressView and errorLayout.
     */
    public class PageClient extends WebViewClient {
        public PageClient() {
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String s = HexDecryptUtils.decrypt(new byte[]{}, 174) + error;
            LogUtil.Logd(Base64DecryptUtils.decrypt(new byte[]{}, 237), s);
            // Subresource failures are logged and ignored; only main-frame errors switch to the
            // error state.
            if (!request.isForMainFrame()) {
                return;
            }
            pageState = STATE_ERROR;
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (view != null) {
                // The failed content is replaced by loading decoded URLs, the second built from
                // two decoded parts, and errorLayout then covers the page.
                view.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 201));
                webView.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 92)
                        + HexDecryptUtils.decrypt(new byte[]{}, 101));
            }


            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            LogUtil.Logd(HexDecryptUtils.decrypt(new byte[]{}, 141), Base64DecryptUtils.decrypt(new byte[]{}, 107));
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }

            // onPageStarted leaves pageState unchanged, so this also reshows the panel when the
            // replacement page loaded by onReceivedError finishes.
            if (pageState == STATE_ERROR && errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            super.onPageStarted(view, pageUrl, favicon);
            LogUtil.Logd(Base64DecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 102));
            errorLayout.setVisibility(View.GONE); //进行网络连接时设置不可见
            // Each new load shows the loading indicator again.
            if (progressView != null){
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String logMsg = Base64DecryptUtils.decrypt(new byte[]{}, 203) + description;
            LogUtil.Logd(Base64DecryptUtils.decrypt(new byte[]{}, 31), logMsg);
            pageState = STATE_ERROR;
            if (progressView != null){
                progressView.setVisibility(View.GONE);
            }
            if (view != null) {
                view.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 202));
                webView.loadUrl(HexDecryptUtils.decrypt(new byte[]{}, 130) + HexDecryptUtils.decrypt(new byte[]{}, 108));
            }

            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            LogUtil.Logd(Base64DecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 178));
            errorLayout.setVisibility(View.GONE);  //进行网络连接时设置不可见
            // Links with either decoded prefix return false, so the WebView loads them itself.
            if (link.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 59)) ||
                    link.startsWith(HexDecryptUtils.decrypt(new byte[]{}, 22)))
            {
                return false;
            }
            // any other scheme is handed to the system
            try {

                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 34), uri);
                WebViewActivity.this.startActivity(intent);
                return true;
            } catch (Exception e) {
                // If no app accepts the intent, false lets the WebView try the link itself.
                return false;
            }
        }
    }
}
