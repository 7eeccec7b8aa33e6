// Stand-in for the ad SDK's public manager (the ad service is not available here): init succeeds
// for any media id, answered on the main thread.
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.PlainAdService;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, VAdConfig config, final VInitCallback callback) {
        PlainAdService.post(new Runnable() {
            @Override
            public void run() {
                callback.suceess();
            }
        });
    }
}
