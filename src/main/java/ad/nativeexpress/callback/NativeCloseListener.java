/*
 * On close, removes that ad's entries from the helper's mNativeViews and mNativeBeans and then
 * stops the shared video through closeMsg. Any throwable is swallowed, so onClose does not throw.
 */
package ad.nativeexpress.callback;

import ad.manager.AdCallback;

public class NativeCloseListener implements AdCallback.CloseListener {
    public final NativeAdLoadListener loadListener;

    public NativeCloseListener(NativeAdLoadListener nativeAdLoadListener) {
        loadListener = nativeAdLoadListener;
    }

    @Override
    public void onClose() {
        try {
            loadListener.helper.mNativeViews.remove(loadListener.adCallback.getId());
            loadListener.helper.mNativeBeans.remove(loadListener.adCallback.getId());
            loadListener.helper.closeMsg(loadListener.adCallback);
        } catch (Throwable ignored) {
        }
    }
}
