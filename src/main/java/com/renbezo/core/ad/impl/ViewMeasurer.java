package com.renbezo.core.ad.impl;

import com.adsdk.ad.agent.AdRequest;

/**
 * Contract that turns an AdRequest into an int through one method.
 */
public interface ViewMeasurer {
    int ooo0oO(AdRequest request);
}
