// Stand-in for the ad SDK's public init callback (the ad service is not available here).
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void failed(VivoAdError vivoAdError);

    void suceess();
}
