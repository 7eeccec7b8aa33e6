/*
 * Creates one shared instance on first use and forwards interstitial work to the controller held
 * in RegistryHolder. showAd loads an interstitial and then registers a callback along with
 * retryLimit. When no controller is registered, showAd only writes a debug log and applySettings
 * does nothing.
 */
package app.ads.bridge;

import android.content.Context;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.registry.RegistryHolder;
import app.registry.callback.Marker;
import app.core.sdk.module.plugin.InterstitialController;
import app.util.AppLogger;

public class AdController {

    /**
     * Set by the first getInstance call and returned unchanged by every later call.
     */
    public static AdController instance;
    public int retryLimit;
    public String lastError;

    public AdController() {
        // The decrypted value is not kept.
        HexDecryptUtils.decrypt(new byte[]{}, 13);
        // Starts at 100 and is handed to setCallback on each showAd that finds a controller.
        retryLimit = 100;
        lastError = null;
    }

    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }


    public void showAd(Context context, String id) {
        // Read once so that the null check and the load use the same reference, while the
        // setCallback line reads the static field again.
        InterstitialController controller = RegistryHolder.interstitialController;
        if (controller != null) {
            controller.loadInterstitial(context, id);
            RegistryHolder.interstitialController.setCallback(retryLimit, new Marker() {
            });
        } else {
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 106));
        }
    }

    public void setCallback(AdController.Callback2 callback2) {

    }

    public interface Callback2 {

    }

    public String getLastError() {
        return lastError;
    }


    /**
     * Settings passed while no controller is registered are dropped, not queued for later.
     */
    public void applySettings(boolean switch2, String unit) {
        InterstitialController controller = RegistryHolder.interstitialController;
        if (controller != null) {
            controller.setSwitch(switch2, unit);
        }
    }
}
