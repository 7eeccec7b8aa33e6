/*
 * Wraps a NativeExpressAdImpl that does the actual loading, showing and bid reporting, while this
 * class supplies the shared base behaviour. Load errors from the impl go through the error
 * listener to handleLoadResult. Ad events come back through the private listener, which stores the
 * ready view and forwards failure, show, click and close to the public adListener when it is set.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.listener.ErrorListener;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.parser.constants.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.NativeExpressAdImpl;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.AdErrorBuilder;

/**
 * Native express ad that delegates to NativeExpressAdImpl.
 */
public class VivoNativeExpressAd extends NativeAdBase {

    private final NativeExpressAdImpl nativeExpressAdImpl;

    public VivoNativeExpressAd(Context context, AdParams adParams) {
        super(context, adParams);
        // The listener field initializer has already run after the super call, so the impl
        // receives a non-null listener along with the context and params set by the base
        // constructor.
        nativeExpressAdImpl = new NativeExpressAdImpl(this.context, this.params, listener);
        nativeExpressAdImpl.setErrorListener(new ErrorListener() {
            @Override
            public void onError(AdErrorBuilder builder) {
                handleLoadResult(builder);
            }
        });
    }

    @Override
    public void loadAd() {
        // Checks the same preconditions as the base path but against AdContextManager, and reports
        // code 40218 without reaching the impl.
        if (!AdContextManager.getInstance().isInitialized() || context == null || params == null || TextUtils.isEmpty(params.getPositionId())) {
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_NATIVE).setCode(40218).setMessage(Base64DecryptUtils.decrypt(new byte[0], 243)).setSuccess(false));
            return;
        }
        nativeExpressAdImpl.loadAd();
    }

    @Override
    public void loadAd(@NonNull AdModel adModel, long showDelay) {
        // Unlike loadAd(), this passes the model straight to the impl with no initialisation or
        // null checks here.
        nativeExpressAdImpl.loadAd(adModel, showDelay);
    }

    @Override
    public void showAd(long startTime) {
        nativeExpressAdImpl.showAd(startTime);
    }

    @Override
    public void reportBid(String winnerPrice) {
        nativeExpressAdImpl.reportBid(winnerPrice);
    }

    private UnifiedVivoNativeExpressAdListener listener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView expressView) {
            // Only records the ready view for the base class; adListener is not called from here.
            VivoNativeExpressAd.this.expressView = expressView;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            if (adListener != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdFailed(vivoAdError);
            }
        }

        @Override
        public void onAdShow(com.vivo.mobilead.unified.nativead.VivoNativeExpressView expressView) {
            if (adListener != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdShow(expressView);
            }
        }

        @Override
        public void onAdClick(com.vivo.mobilead.unified.nativead.VivoNativeExpressView view) {
            if (adListener != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClick(view);
            }
        }

        @Override
        public void onAdClose(com.vivo.mobilead.unified.nativead.VivoNativeExpressView expressView) {
            if (adListener != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
            }
        }
    };
}
