/*
 * Supplies a static map from plugin interface class to a SparseArray of implementations. The
 * static initializer registers one ModuleServiceImpl under ExtraPlugin at key 0. getComponentMap
 * returns the shared map itself, so any changes made through it affect every caller.
 */
package com.service.registry;

import android.util.SparseArray;

import java.util.HashMap;

import app.modules.ModuleServiceImpl;
import app.registry.ComponentMapProvider;
import app.core.sdk.module.plugin.ExtraPlugin;

public final class ServiceRegistry implements ComponentMapProvider {
    private static final HashMap<Class, SparseArray<Object>> serviceMap =
            new HashMap<>();

    static {
        SparseArray<Object> pluginIdentityMap = new SparseArray<>();
        pluginIdentityMap.put(0, new ModuleServiceImpl());

        ServiceRegistry.serviceMap.put(ExtraPlugin.class, pluginIdentityMap);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        return ServiceRegistry.serviceMap;
    }
}
