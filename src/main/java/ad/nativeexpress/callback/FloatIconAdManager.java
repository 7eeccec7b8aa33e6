/*
 * Wraps the floating-icon ad SDK so each AdCallback's ad is loaded, shown and closed under the
 * callback's getAdKey(), with SDK events passed on as callback calls. loadIconAD builds the ad,
 * stores it in iconAdArray and starts loading. Its listener reports ready, show, click, close and
 * failure, and openIconAd shows a loaded ad at offsets read from the callback's params. The flag
 * canLoadIconAD lets only one ready icon exist at a time; a load requested meanwhile is parked in
 * tADParam and replayed by closeIconAd. The flag openADed decides how failures are reported.
 */
package ad.nativeexpress.callback;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import app.util.AppLogger;
import app.init.AppSdk;
import ad.manager.AdCallback;
import ad.manager.AdHost;

public class FloatIconAdManager {

    private static final String TAG = null;

    /**
     * Keyed by each callback's getAdKey(). An ad stays here from construction in loadIconAD until
     * close, failure, clearTimeOutAd or onDestroy. A second load under the same key replaces the
     * entry.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<UnifiedVivoFloatIconAd>();
    /**
     * Set by openIconAd and cleared on close; onAdFailed uses it to report a show failure plus
     * close instead of a load failure.
     */
    private boolean openADed;
    /**
     * Turns false once an ad reports ready and true again when an ad is closed or cleared; a load
     * attempted while false is parked instead of started.
     */
    private boolean canLoadIconAD = true;

    /**
     * Parked load request. Each blocked loadIconAD overwrites it, so only the most recent one is
     * kept, and closeIconAd replays it.
     */
    private AdCallback tADParam;

    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;

    /**
     * 销毁广告图标
     */
    public void clearTimeOutAd(final AdCallback tADParam) {
        // Unknown keys are ignored. Unlike closeIconAd, no callback fires and a parked request is
        // not replayed.
        UnifiedVivoFloatIconAd ad = iconAdArray.get(tADParam.getAdKey());
        if (ad != null) {
            ad.destroy();
            iconAdArray.remove(tADParam.getAdKey());
            canLoadIconAD = true;
        }
    }

    public void closeIconAd(final AdCallback tADParam) {
        final UnifiedVivoFloatIconAd ad = iconAdArray.get(tADParam.getAdKey());
        if (ad == null) {
            tADParam.onError(Base64DecryptUtils.decrypt(new byte[]{}, 0x02), Base64DecryptUtils.decrypt(new byte[]{}, 0xf9), "", "");
            return;
        }

        // The callback is told first, then the ad is destroyed and the slot freed so the parked
        // request below can start loading.
        tADParam.onClosed();
        ad.destroy();
        iconAdArray.remove(tADParam.getAdKey());
        canLoadIconAD = true;

        if (this.tADParam != null) {
            // The field is cleared before the replay so each parked request is replayed only once.
            AdCallback temp = this.tADParam;
            this.tADParam = null;
            loadIconAD(temp);
        }
    }

    public void loadIconAD(final AdCallback tADParam) {
        // A ready icon still exists, so the request is kept for closeIconAd to replay.
        if (!canLoadIconAD) {
            this.tADParam = tADParam;
            return;
        }

        AdParams adParams = new AdParams.Builder(tADParam.getPositionId()).build();
        final AdCallback finalTADParam = tADParam;
        // The listener captures this call's callback, so each ad reports to the callback that
        // loaded it even after later loads.
        UnifiedVivoFloatIconAd ad = new UnifiedVivoFloatIconAd(AppSdk.getSdk().getCurrentActivity(), adParams, new UnifiedVivoFloatIconAdListener() {

            @Override
            public void onAdReady() {
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0x81), Base64DecryptUtils.decrypt(new byte[]{}, 0x23) + finalTADParam.getAdKey());

                // Further loads are blocked from here until this ad is closed or cleared.
                canLoadIconAD = false;
                finalTADParam.onLoaded();
                finalTADParam.onReady();
            }

            @Override
            public void onAdShow() {
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0x7a), HexDecryptUtils.decrypt(new byte[]{}, 0x65));

                finalTADParam.onShown();
                finalTADParam.onExposed();
            }

            @Override
            public void onAdClick() {
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0xf3), Base64DecryptUtils.decrypt(new byte[]{}, 0x12));

                finalTADParam.onClicked();
            }

            @Override
            public void onAdClose() {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0xf8), HexDecryptUtils.decrypt(new byte[]{}, 0x54));

                openADed = false;
                // Routing through closeIconAd gives onClosed, destroys the ad, frees the slot and
                // replays any parked load.
                closeIconAd(finalTADParam);
            }

            @Override
            public void onAdFailed(final VivoAdError vivoAdError) {
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0x74), HexDecryptUtils.decrypt(new byte[]{}, 0xec) + vivoAdError.getCode() + Base64DecryptUtils.decrypt(new byte[]{}, 0x8d) + vivoAdError.getMsg());

                // Only the map entry is dropped; canLoadIconAD is left as it is.
                iconAdArray.remove(tADParam.getAdKey());
                // Example: a failure after openIconAd gives onShowFailed(code, msg) then onClosed;
                // a failure before it gives only onLoadFailed(code, msg).
                if (openADed) {
                    tADParam.onShowFailed("" + vivoAdError.getCode(), vivoAdError.getMsg());
                    tADParam.onClosed();
                } else {
                    tADParam.onLoadFailed("" + vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }
        });

        // Stored before loadAd so closeIconAd and openIconAd can find the ad by key once the
        // listener fires.
        iconAdArray.put(tADParam.getAdKey(), ad);
        ad.loadAd();
    }

    public void onDestroy() {
        // Every stored ad is destroyed before the map is emptied; no callbacks are notified.
        for (int i = 0; i < iconAdArray.size(); i++) {
            UnifiedVivoFloatIconAd ad = iconAdArray.valueAt(i);
            if (ad != null) {
                ad.destroy();
            }
        }
        iconAdArray.clear();
    }

    public void openIconAd(AdCallback tADParam, AdHost host) {
        UnifiedVivoFloatIconAd ad = iconAdArray.get(tADParam.getAdKey());

        // Checks run in order host, host activity, stored ad; the first that fails reports onError
        // and returns without showing.
        if (host == null) {
            tADParam.onError(HexDecryptUtils.decrypt(new byte[]{}, 0x13), Base64DecryptUtils.decrypt(new byte[]{}, 0x18), "", "");
            return;
        }

        if (host.getActivity() == null) {
            tADParam.onError(Base64DecryptUtils.decrypt(new byte[]{}, 0x1d), Base64DecryptUtils.decrypt(new byte[]{}, 0x3e), "", "");
            return;
        }

        if (ad == null) {
            tADParam.onError(Base64DecryptUtils.decrypt(new byte[]{}, 0x16), Base64DecryptUtils.decrypt(new byte[]{}, 0xf7), "", "");
            return;
        }

        // 未配置的尺寸与边距默认为 -2 (WRAP_CONTENT)
        String width = tADParam.getParam(HexDecryptUtils.decrypt(new byte[]{}, 0xf2));
        width = width.length() > 0 ? width : "-2";
        // Example: a width param of "120" gives 120. Text that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        int w = Integer.parseInt(width);

        String height = tADParam.getParam(HexDecryptUtils.decrypt(new byte[]{}, 0x24));
        height = height.length() > 0 ? height : "-2";
        int h = Integer.parseInt(height);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(w, h);

        String marginLeft = tADParam.getParam(HexDecryptUtils.decrypt(new byte[]{}, 0xc4));
        // Margins use the same "-2" default, so an unset left or top margin is passed to
        // setMargins and showAd as -2.
        marginLeft = marginLeft.length() > 0 ? marginLeft : "-2";
        int l = Integer.parseInt(marginLeft);

        String marginTop = tADParam.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 0x1e));
        marginTop = marginTop.length() > 0 ? marginTop : "-2";
        int t = Integer.parseInt(marginTop);

        int rightMargin = -1;
        int bottomMargin = -1;
        layout.setMargins(l, t, rightMargin, bottomMargin);

        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 0x09), HexDecryptUtils.decrypt(new byte[]{}, 0x27) + tADParam.getAdName() + Base64DecryptUtils.decrypt(new byte[]{}, 0x8a) + l + Base64DecryptUtils.decrypt(new byte[]{}, 0x69) + t + Base64DecryptUtils.decrypt(new byte[]{}, 0x0a) + w + Base64DecryptUtils.decrypt(new byte[]{}, 0xd7) + h);

        // Set before showAd so a failure reported while showing counts as a show failure followed
        // by a close.
        openADed = true;
        // Only the left and top offsets, along with the host activity, go to the SDK.
        ad.showAd(host.getActivity(), l, t);
    }
}
