/*
 * Opens WebViewActivity the way the host screen does and checks how it sets up its WebView. The
 * intent started by GameActivity's "Web page" button is captured and replayed into a built
 * WebViewActivity. Robolectric's ShadowWebView then exposes the loaded URL, the client, the
 * download listener and the JavaScript interface a page would call. Calling the bridge's
 * giveReward sets the activity result, and goback finishes the activity. A second test starts the
 * activity with no page extra and expects it to finish.
 */
package com.sylelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.yysg.kxlyl.vivo.GameActivity;
import com.yysg.kxlyl.vivo.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Robolectric's WebView records loadUrl without fetching, so nothing has to answer at this
     * address.
     */
    private static final String URL = "http://127.0.0.1:8089/page.html";

    @Test
    public void hostButtonOpensThePageWithTheFieldsUrlAndTheJsBridgeReachesTheCode() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        EditText field = game.findViewById(android.R.id.edit);
        field.setText(URL);
        // The host's buttons are siblings of the edit field in the same LinearLayout.
        LinearLayout root = (LinearLayout) field.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && "Web page".equals(((Button) root.getChildAt(i)).getText().toString())) {
                root.getChildAt(i).performClick();
            }
        }
        // Robolectric only records the started intent, so the test builds the activity from it
        // itself.
        Intent opened = shadowOf(game).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.iyt));
        assertEquals(URL, web.getLastLoadedUrl());
        // an https page's plain-http parts stay blocked: they could run script with the bridge attached
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.findViewById(R.id.iyt)).getSettings().getMixedContentMode());

        // an image of the page that fails to load leaves the page in place
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // Every method of the proxy answers false, so isForMainFrame() reports a subresource; the
        // error argument is null.
        web.getWebViewClient().onReceivedError(page.findViewById(R.id.iyt), image, null);
        assertEquals(URL, web.getLastLoadedUrl());

        // the bridge's name is hidden: here it is the stand-in's empty string
        // a download asks first; backing out of the question doesn't stop the next download from asking
        web.getDownloadListener().onDownloadStart(URL, "", "", "", 0);
        // Idling lets the dismissal caused by the back press finish before the second download
        // arrives.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        web.getDownloadListener().onDownloadStart(URL, "", "", "", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Fetches the object registered on the WebView under the bridge's name, so the calls below
        // reach the same Java methods a page script would.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) web.getJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 144));
        bridge.giveReward("7");
        // Result code 2 is what giveReward leaves on the activity for the argument "7".
        assertEquals(2, shadowOf(page).getResultCode());
        bridge.goback();
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void startedWithoutThePageExtraItFinishesInsteadOfCrashing() {
        // The intent names only the component and carries no extras, so the page URL the activity
        // expects is absent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
