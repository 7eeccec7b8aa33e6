package app.registry;

import android.util.SparseArray;

import java.util.HashMap;

/** Provides access to the SparseArray-based component map, keyed by class. */
public interface ComponentMapProvider {
    /**
     * The inner SparseArray is keyed by int, so one class can map to several entries.
     */
    HashMap<Class, SparseArray<Object>> getComponentMap();
}
