/*
 * Supplies a static map from plugin interface class to a SparseArray of implementations. The
 * static initializer registers one AnalyticsImpl under ReportPlugin at key 0. getComponentMap
 * returns the shared map itself, so any changes made through it affect every caller.
 */
package com.report;

import android.util.SparseArray;

import java.util.HashMap;

import app.registry.ComponentMapProvider;
import app.core.sdk.module.plugin.ReportPlugin;
import app.analytics.AnalyticsImpl;

public final class ReportRegistry implements ComponentMapProvider {
    private static final HashMap<Class, SparseArray<Object>> serviceMap =
            new HashMap<>();

    static {
        SparseArray<Object> pluginIdentityMap = new SparseArray<>();
        pluginIdentityMap.put(0, new AnalyticsImpl());

        ReportRegistry.serviceMap.put(ReportPlugin.class, pluginIdentityMap);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        return ReportRegistry.serviceMap;
    }
}
