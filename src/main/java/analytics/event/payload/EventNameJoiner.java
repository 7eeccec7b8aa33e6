/*
 * Joins the names of cached events into one comma-separated list of single-quoted names, skipping
 * null entries.
 */
package analytics.event.payload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.track.store.CachedEvent;

import static sdk.core.util.CommonUtils.isNotNull;

public final class EventNameJoiner {
    // 将各条记录的名称加上单引号后以逗号拼接，没有有效记录时返回 null
    public static String joinQuotedNames(List<CachedEvent> eventSqliteEntities) {
        List<String> eventNames = new ArrayList<>();
        for (CachedEvent entity : eventSqliteEntities) {
            if (isNotNull(entity)) {
                eventNames.add("'" + entity.trackEventName + "'");
            }
        }
        // For example, names a and b give 'a','b'; an empty or all-null list gives null.
        return eventNames.size() <= 0 ? null : TextUtils.join(",", eventNames);
    }
}
