/*
 * Supplies a fixed component map that registers one ServiceAdapter, at key 0, under the
 * ExtendedPlugin class.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import analytics.facade.ServiceAdapter;
import app.registry.ComponentMapProvider;
import app.core.sdk.module.plugin.ExtendedPlugin;

/**
 * Provides the component map keyed by component class.
 */
public final class PluginComponentMap implements ComponentMapProvider {

    /**
     * Built once when the class loads; getComponentMap returns this same instance on every call,
     * so one caller's changes are seen by all later callers.
     */
    private static final HashMap<Class, SparseArray<Object>> handlers = new HashMap<>();
    static {
        SparseArray<Object> subcomponents = new SparseArray<>();
        subcomponents.put(0, new ServiceAdapter());
        handlers.put(ExtendedPlugin.class, subcomponents);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        return handlers;
    }
}
