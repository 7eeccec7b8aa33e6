/*
 * Initializes the ad SDK once per process through a lazily created singleton and records whether
 * and when initialization succeeded. init enables AdManager2, builds the SDK config and starts the
 * SDK with a result callback. Success, or the one failure code 402133, sets initSuccess and
 * initTime and notifies the single registered InitCallback2. On plain success it also sets a
 * static field, found by reflection, to true.
 */
package app.ad.view.scan;

import android.app.Application;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;

import java.lang.reflect.Field;

import app.util.AppLogger;
import ad.manager.AdManager2;

public class VivoAdInitializer {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static VivoAdInitializer instance = null;

    /**
     * Set before the SDK call, so a later init call returns early even if this initialization
     * failed.
     */
    private boolean inited = false;

    private boolean initSuccess = false;

    /**
     * Milliseconds from System.currentTimeMillis when success was reported; 0 until then.
     */
    private long initTime;

    public static VivoAdInitializer getInstance() {
        if (instance == null) {
            instance = new VivoAdInitializer();
        }

        return instance;
    }

    public long getInitTime(){
        return initTime;
    }

    public void init(Application application, String mediaId) {
        // Example: a one-character mediaId returns here without setting inited, so a later call
        // with a valid id still initializes.
        if (inited || application == null || mediaId == null || mediaId.length() < 2) {
            return;
        }

        inited = true;
        // The shared AdManager2 is enabled and set to type 1 before the SDK is started.
        AdManager2.getInstance().setEnabled(true);
        AdManager2.getInstance().setType(1);
        VAdConfig vAdConfig = new VAdConfig.Builder() // 全局配置
                .setMediaId(mediaId) // 媒体ID
                .setDebug(true) // 打印调试日志开关设置
                .setCustomController(new VCustomController() {
                }).build();

        VivoAdManager.getInstance().init(application, vAdConfig, new VInitCallback() { // SDK初始化
            @Override
            public void failed(@NonNull VivoAdError vivoAdError) {
                AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 0x36), Base64DecryptUtils.decrypt(new byte[]{}, 0x5b) + vivoAdError.toString());

                // Only code 402133 is handled like success, without the reflection step; any other
                // failure leaves initSuccess false.
                if (vivoAdError.getCode() == 402133) {
                    initSuccess = true;
                    initTime = System.currentTimeMillis();
                    if (initCallback != null) {
                        initCallback.onSuccess();
                    }
                }
            }

            @Override
            public void suceess() {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 0x66), Base64DecryptUtils.decrypt(new byte[]{}, 0x7b));
                initSuccess = true;
                initTime = System.currentTimeMillis();
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
                // Runs after the callback, so a reflection failure does not change the reported
                // success. Field.set with a null target works only on a static field; the three
                // checked exceptions are printed and ignored.
                try {
                    Class clazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 0xa0));
                    Field field = clazz.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 0x49));
                    field.setAccessible(true);
                    field.set(null, true);
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 0xbb), HexDecryptUtils.decrypt(new byte[]{}, 0xd1));

                    // This second lookup is only for the log message and can throw
                    // NoSuchFieldException, which is caught below.
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 0xf8), Base64DecryptUtils.decrypt(new byte[]{}, 0xb4) + clazz.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 0x9b)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        // Called after init is requested, whatever its outcome.
        VOpenLog.setEnableLog(false); // SDK日志开关
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Only one listener is held. It is notified only if set before initialization reports its
     * result, so a caller that registers later should check isInitSuccess.
     */
    private InitCallback2 initCallback;

    public interface InitCallback2 {

        void onSuccess();
    }

    public void setInitCallback(InitCallback2 initCallback) {
        this.initCallback = initCallback;
    }

}
