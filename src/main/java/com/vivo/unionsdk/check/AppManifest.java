/*
 * Collects, as plain lists, the entries read from the SDK's manifest so the self-check can compare
 * them with the app. Adders append in call order and keep duplicates. The string adders skip null,
 * but the object adders do not. Getters hand out the live lists rather than copies, so a change
 * made by any caller is seen by every later reader.
 */
package com.vivo.unionsdk.check;

import java.util.ArrayList;

/** What the SDK's own manifest (read by XmlConfigParser) expects of the app, for the self-check. */
public class AppManifest {
    private final ArrayList<ActivityEntry> activities = new ArrayList<>();
    private final ArrayList<ActivityEntry> conflictingActivities = new ArrayList<>();
    /**
     * Holds both components and permissions; a permission is wrapped as a ComponentInfo with only
     * its name set, so its mode stays 0.
     */
    private final ArrayList<ComponentInfo> requiredEntries = new ArrayList<>();
    private final ArrayList<ComponentInfo> conflictingProviders = new ArrayList<>();
    private final ArrayList<ActivityEntry> conflictingReceivers = new ArrayList<>();
    private final ArrayList<MetaDataEntry> metaData = new ArrayList<>();
    private final ArrayList<String> firstResourceNames = new ArrayList<>();
    private final ArrayList<String> secondResourceNames = new ArrayList<>();
    private final ArrayList<String> thirdResourceNames = new ArrayList<>();

    public void addActivity(ActivityEntry a) { activities.add(a); }
    /**
     * Appends to the same list as addActivity, so the two kinds cannot be told apart afterwards.
     */
    public void addActivityWithoutResource(ActivityEntry a) { activities.add(a); }
    public void addSecondaryActivity(ActivityEntry a) { conflictingActivities.add(a); }
    public void addComponent(ComponentInfo c) { requiredEntries.add(c); }
    /**
     * A null name is skipped; any other name joins the components in requiredEntries.
     */
    public void addRequiredPermission(String p) { if (p != null) requiredEntries.add(new ComponentInfo(p)); }
    public void addExtraComponent(ComponentInfo c) { conflictingProviders.add(c); }
    public void addMetaData(MetaDataEntry m) { metaData.add(m); }
    /**
     * Declared permission names go to the first list, requested ones to the second; null is
     * dropped in both.
     */
    public void addPermission(String p) { if (p != null) firstResourceNames.add(p); }
    public void addRequestedPermission(String p) { if (p != null) secondResourceNames.add(p); }

    /**
     * Each getter returns the backing list itself, not a copy.
     */
    public ArrayList<ActivityEntry> getActivities() { return activities; }
    public ArrayList<ActivityEntry> getConflictingActivities() { return conflictingActivities; }
    public ArrayList<ActivityEntry> getConflictingReceivers() { return conflictingReceivers; }
    public ArrayList<ComponentInfo> getRequiredEntries() { return requiredEntries; }
    public ArrayList<ComponentInfo> getConflictingProviders() { return conflictingProviders; }
    public ArrayList<MetaDataEntry> getMetaData() { return metaData; }
    public ArrayList<String> getFirstResourceNames() { return firstResourceNames; }
    public ArrayList<String> getSecondResourceNames() { return secondResourceNames; }
    public ArrayList<String> getThirdResourceNames() { return thirdResourceNames; }
}
