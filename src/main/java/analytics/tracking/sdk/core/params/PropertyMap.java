/*
 * Keeps a concurrent copy of an optional starting map, empty when that map is null. Later changes
 * to the source map do not reach the copy.
 */
package analytics.tracking.sdk.core.params;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.core.util.CommonUtils;

public final class PropertyMap {
    public final ConcurrentHashMap<String, Object> values;

    public PropertyMap(Map<String, Object> map) {
        this.values = new ConcurrentHashMap<>();
        if (CommonUtils.isNotNull(map)) this.values.putAll(map);
    }
}
