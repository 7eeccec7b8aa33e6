/*
 * Collects the app's declared components into maps keyed by component name, so a second entry with
 * the same name replaces the first. The getters return the maps themselves, so changes made by
 * callers show here.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.check.ActivityEntry;
import com.vivo.unionsdk.check.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

/** What the installed app declares (read by PackageComponentReader), for the self-check. */
public class AppInfo {
    private final Map<String, ActivityEntry> activities = new HashMap<>();
    private final Map<String, ActivityEntry> receivers = new HashMap<>();
    private final Map<String, ComponentInfo> entries = new HashMap<>();
    private final Map<String, ComponentInfo> providers = new HashMap<>();
    private Bundle metaData = new Bundle();

    public void addActivity(ActivityEntry a) { activities.put(a.getName(), a); }
    public void addReceiver(ActivityEntry r) { receivers.put(r.getName(), r); }
    public void addService(ComponentInfo s) { entries.put(s.getName(), s); }
    /**
     * Permissions share the entries map with services, so a permission named like a service
     * replaces it.
     */
    public void addPermission(ComponentInfo p) { entries.put(p.getName(), p); }
    /**
     * A null Bundle becomes an empty one, so getMetaData never returns null.
     */
    public void setMetaData(Bundle b) { metaData = b == null ? new Bundle() : b; }

    public Map<String, ActivityEntry> getActivities() { return activities; }
    public Map<String, ActivityEntry> getReceivers() { return receivers; }
    public Map<String, ComponentInfo> getEntries() { return entries; }
    public Map<String, ComponentInfo> getProviders() { return providers; }
    public Bundle getMetaData() { return metaData; }
}
