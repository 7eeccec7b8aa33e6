/*
 * Lazily creates one shared instance that forwards a success flag to a single ResponseListener.
 * setListener replaces any previous listener. notifyResponse calls the listener without a check,
 * so a listener must be registered first.
 */
package app.ads.bridge;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class ResponseManager {
    public static ResponseManager instance;
    public ResponseListener listener;


    public ResponseManager() {
        HexDecryptUtils.decrypt(new byte[]{}, 109);
        listener = null;
    }

    public static ResponseManager getInstance() {
        if (instance == null) {
            instance = new ResponseManager();
        }
        return instance;
    }

    public void notifyResponse(boolean success) {
        listener.onResponse(success);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(boolean success);
    }
}
