/*
 * Supplies a fixed component map that pairs the ActivityResultPlugin type with a sparse array
 * holding one AppLifecycleServiceImpl at key 0. The map is built once, when the class is loaded.
 */
package com.bribezo;

import android.util.SparseArray;

import java.util.HashMap;

import app.registry.ComponentMapProvider;
import app.core.sdk.module.plugin.ActivityResultPlugin;
import app.config.xml.AppLifecycleServiceImpl;

public final class ServiceRegistry implements ComponentMapProvider {

    private static final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    static {
        SparseArray<Object> appLifecycleServices = new SparseArray<>();
        appLifecycleServices.put(0, new AppLifecycleServiceImpl());
        services.put(ActivityResultPlugin.class, appLifecycleServices);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        // Returns the static map itself rather than a copy, so every caller shares the same
        // instance.
        return services;
    }
}
