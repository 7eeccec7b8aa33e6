/*
 * Shows ad web content on a transparent background and brings itself to the front of its parent
 * when created. loadAd takes the cookie setting from the ad details and installs a web client that
 * reports through AdReporter3 whenever a page load fails. setLightComponentsListener exposes a
 * LightJsBridge to page scripts, but only once a non-null listener is given.
 */
package com.vivo.mobilead.unified.base.view.endcard;

import android.content.Context;
import android.webkit.WebView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdModel;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.ComponentsListener;
import com.vivo.mobilead.unified.base.callback.LightJsBridge;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.web.AdWebViewClient;

public class AdWebView extends CommonWebView implements S9View {

    private ComponentsListener adModel2;
    private AdModel adModel3;
    private String encodedValue1 = HexDecryptUtils.decrypt(new byte[]{(byte)18},32);
    private String encodedValue2 = HexDecryptUtils.decrypt(new byte[]{(byte)-125},183);
    private String encodedValue3 = HexDecryptUtils.decrypt(new byte[]{(byte)78},123);

    public AdWebView(Context context) {
        super(context, false);
        this.initView();
    }

    public void setLightComponentsListener(ComponentsListener listener) {
        this.adModel2 = listener;
        // A null listener clears the field and registers nothing, so the page gets no bridge from
        // this call.
        if (this.adModel2 != null) {
            this.addJavascriptInterface(new LightJsBridge(this.getContext(), this, this.adModel2), Base64DecryptUtils.decrypt(new byte[]{},6));
        }
    }

    private void initView() {
        // Color 0 is fully transparent, so whatever lies behind the view shows through until the
        // page paints.
        this.setBackgroundColor(0);
        this.bringToFront();
    }

    public void loadAd(AdModel adModel, final String reportKey) {
        // The model is stored before the null check, so a null model also clears the one the error
        // reporter reads.
        this.adModel3 = adModel;
        if (adModel == null) {
            return;
        }
        AdDetails adDetails = adModel.getAdDetails();
        if (adDetails != null) {
            // When the ad has no details, isCookieAccess keeps its previous value.
            this.isCookieAccess = adDetails.isCookieAccessible();
        }

        this.setWebViewClient(new AdWebViewClient(this.getContext(), this, this, adModel.getWebClientConfig(), false, adModel) {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Reads adModel3 when the error happens, not the model passed here, so a later
                // loadAd call changes which model is reported while reportKey stays fixed for this
                // client.
                AdReporter3.report(AdWebView.this.adModel3, reportKey, 1);
            }
        });
    }
}
