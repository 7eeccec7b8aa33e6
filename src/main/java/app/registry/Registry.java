package app.registry;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gathers the component maps of the registry classes, keyed by component type. */
public final class Registry {
    /** The provider classes, by name: one that is not in the build is passed over. */
    private static final String[] PROVIDERS = {
            "com.bribezo.ServiceRegistry",
            "com.service.registry.ServiceRegistry",
            "com.report.ReportRegistry",
            "com.welnofen.ComponentProvider",
            "com.welnofen.PluginComponentMap",
    };

    public static final Registry INSTANCE = new Registry();

    private final HashMap<Class, SparseArray<Object>> components = new HashMap<>();

    private Registry() {
        for (String name : PROVIDERS) {
            try {
                ComponentMapProvider provider = (ComponentMapProvider) Class.forName(name).newInstance();
                for (Map.Entry<Class, SparseArray<Object>> entry : provider.getComponentMap().entrySet()) {
                    SparseArray<Object> all = components.get(entry.getKey());
                    if (all == null) {
                        components.put(entry.getKey(), all = new SparseArray<>());
                    }
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        all.append(all.size(), entry.getValue().valueAt(i));
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first component registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        SparseArray<Object> all = components.get(type);
        return all == null || all.size() == 0 ? null : (T) all.valueAt(0);
    }

    /** Every registered component that is of the given type. */
    public <T> List<T> getAll(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (SparseArray<Object> all : components.values()) {
            for (int i = 0; i < all.size(); i++) {
                if (type.isInstance(all.valueAt(i)) && !result.contains(all.valueAt(i))) {
                    result.add(type.cast(all.valueAt(i)));
                }
            }
        }
        return result;
    }
}
