/*
 * Builds a class-keyed component map once, when the class loads. It holds a single
 * `ModuleInitializer` at index 0 under `BannerPlugin`.
 */
package com.welnofen;

import android.util.SparseArray;

import java.util.HashMap;

import app.module.ModuleInitializer;
import app.registry.ComponentMapProvider;
import app.core.sdk.module.plugin.BannerPlugin;

public final class ComponentProvider implements ComponentMapProvider {

    private static final HashMap<Class, SparseArray<Object>> providers = new HashMap<>();

    @Override
    public HashMap<Class, SparseArray<Object>> getComponentMap() {
        // Returns the shared static map itself, so a change made by one caller is seen by all
        // callers.
        return providers;
    }

    static {
        SparseArray<Object> componentArrays = new SparseArray<>();
        providers.put(BannerPlugin.class, componentArrays);
        componentArrays.put(0, new ModuleInitializer());
    }

}
