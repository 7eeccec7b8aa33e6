/*
 * Keeps a static registry of groups by key and, for each group, turns a JSON array of records into
 * PageInfo items, each carrying a list of PageNode entries built by parseItems. loadItems clears
 * and refills the shared item list unless fetching is already set, and a call with count 2 sets
 * fetching so later non-empty loads only log. An empty array with count 1 ends a StatsReporter
 * session through notifyGroup. All nodes from one parseItems call share the same collection
 * instances, and nodes with order 4 also get a parameter map from parseExtras.
 */
package app.action.group;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.page.model.PageInfo;
import app.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionGroup {

    /**
     * Static and shared by every caller; getGroup returns null for a key that was never
     * registered.
     */
    public static final HashMap<String, ActionGroup> groups = new HashMap<>();

    public static ActionGroup getGroup(String cnt) {
        return groups.get(cnt);
    }

    /**
     * The first registration wins: calling again with a key already present keeps the existing
     * group and drops v.
     */
    public static void register(String k, ActionGroup v) {
        if (!groups.containsKey(k)) {
            groups.put(k, v);
        }
    }

    /**
     * Cleared and refilled in place by loadItems, never reassigned.
     */
    public CopyOnWriteArrayList<PageInfo> items = new CopyOnWriteArrayList<>();

    /**
     * Set true only after a whole load loop finishes without an exception; not read in this class.
     */
    public boolean loaded = false;

    /**
     * Nothing here resets it, so once it is set every later non-empty load is skipped.
     */
    public boolean fetching = false;

    /**
     * Example: a first call with count 2 and three records sets fetching, clears items, adds three
     * PageInfo objects and sets loaded; a later call with count 1 and new records only logs. Empty
     * data with count 1 calls notifyGroup(cnt, true), and empty data with any other count does
     * nothing. Any exception is caught and printed, and records added before the failing one stay
     * in items.
     */
    public void loadItems(String cnt, JSONArray data, int count) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{},115) ,  cnt + HexDecryptUtils.decrypt(new byte[]{},250) + count + HexDecryptUtils.decrypt(new byte[]{},87) + data);
        try {
            if (data.length() > 0) {
                if (!fetching) {
                    // count 2 locks the group against later reloads
                    if (count == 2) {
                        // Set before parsing starts, so the group stays locked even if a record
                        // later throws.
                        fetching = true;
                    }
                    if (items != null && items.size() > 0) {
                        items.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        if (json != null) {
                            PageInfo item = new PageInfo();
                            // getInt, getString and getJSONArray throw when a key is missing,
                            // unlike the opt calls in parseItems, so one incomplete record ends
                            // the loop through the outer catch.
                            item.setProgress(json.getInt(HexDecryptUtils.decrypt(new byte[]{},129)));
                            item.setId(json.getInt(HexDecryptUtils.decrypt(new byte[]{},36)));
                            item.setTitle(json.getString(HexDecryptUtils.decrypt(new byte[]{},153)));
                            // parseItems returns null for an empty or failing array, so pages may
                            // be null here.
                            List<PageInfo.PageNode> pages = parseItems(json.getJSONArray(HexDecryptUtils.decrypt(new byte[]{},98)));
                            item.setPages(pages);
                            item.setExtra(json);
                            items.add(item);
                        }
                    }
                    try {
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{},110) , cnt + HexDecryptUtils.decrypt(new byte[]{},236));
                        // Skipped if the loop threw, leaving loaded at its earlier value.
                        loaded = true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    try {
                        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{},16) , cnt + HexDecryptUtils.decrypt(new byte[]{},96));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else {
                if (count == 1) {
                    notifyGroup(cnt, true);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges every key of every object in the array into one map, converting values with
     * String.valueOf; later objects overwrite earlier ones, so [{"a":1},{"a":2,"b":true}] gives
     * a="2", b="true". If the key is absent optJSONArray yields null, length() throws, the catch
     * prints it and no params are set; an empty array also sets nothing.
     */
    public final void parseExtras(PageInfo.PageNode groupPage, JSONObject data) {
        try {
            JSONArray extras = data.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{98,119,120,52,69,88,52,81,84,122,57,101,76,69,48,103,85,119,61,61,10,},14));
            if (extras.length() > 0) {
                HashMap<String, String> params = new HashMap<>();
                for (int k = 0; k < extras.length(); k++) {
                    JSONObject o = extras.getJSONObject(k);
                    Iterator<String> it = o.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, String.valueOf(o.get(key)));
                    }
                }
                groupPage.setParams(params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing fields fall back to the opt defaults, empty string or 0, instead of failing; the
     * method returns null for an empty array or on any exception.
     */
    public final List<PageInfo.PageNode> parseItems(JSONArray items) {
        try {
            if (items.length() > 0) {
                CopyOnWriteArrayList<PageInfo.PageNode> group = new CopyOnWriteArrayList<>();
                // Every node from this call receives references to these same instances, so a node
                // also sees entries added by nodes parsed after it; subItems and children are
                // attached but never filled here.
                ConcurrentHashMap<String, PageInfo.PageNode> siblings = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, PageInfo.PageNode> linked = new ConcurrentHashMap<>();
                CopyOnWriteArrayList<PageInfo.PageNode> groups = new CopyOnWriteArrayList<>();
                ConcurrentHashMap<String, PageInfo.PageNode> subItems = new ConcurrentHashMap<>();
                ConcurrentHashMap<String, PageInfo.PageNode> children = new ConcurrentHashMap<>();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemData = items.getJSONObject(j);
                    if (itemData != null) {
                        PageInfo.PageNode groupPage = new PageInfo.PageNode();
                        groupPage.setCode(itemData.optString(HexDecryptUtils.decrypt(new byte[]{},206)));
                        groupPage.setState(itemData.optInt(HexDecryptUtils.decrypt(new byte[]{},41)));
                        groupPage.setCount(itemData.optInt(HexDecryptUtils.decrypt(new byte[]{},103)));
                        groupPage.setDepth(itemData.optInt(Base64DecryptUtils.decrypt(new byte[]{},142)));
                        groupPage.setKey(itemData.optString(Base64DecryptUtils.decrypt(new byte[]{},214)));
                        int order = itemData.optInt(HexDecryptUtils.decrypt(new byte[]{},176));
                        groupPage.setOrder(order);
                        // Only order 4 nodes get a params map.
                        if (order == 4) {
                            parseExtras(groupPage, itemData);
                        }
                        String path = itemData.optString(HexDecryptUtils.decrypt(new byte[]{},252));
                        groupPage.setPath(path);
                        groupPage.onSelect(itemData.optString(HexDecryptUtils.decrypt(new byte[]{},141)));
                        groupPage.setOffset(itemData.optInt(Base64DecryptUtils.decrypt(new byte[]{},9)));
                        groupPage.setName(itemData.optString(Base64DecryptUtils.decrypt(new byte[]{},105)));
                        String url = itemData.optString(Base64DecryptUtils.decrypt(new byte[]{},54));
                        groupPage.setUrl(url);
                        groupPage.setLabel(itemData.optString(Base64DecryptUtils.decrypt(new byte[]{},252)));
                        groupPage.setTotal(itemData.optInt(HexDecryptUtils.decrypt(new byte[]{},233)));
                        groupPage.setIndex(itemData.optInt(Base64DecryptUtils.decrypt(new byte[]{},111)));
                        groupPage.setRank(itemData.optInt(Base64DecryptUtils.decrypt(new byte[]{},237)));
                        groupPage.setFlags(itemData.optInt(HexDecryptUtils.decrypt(new byte[]{},233)));
                        // Only order 1 nodes are collected in groups and given the shared list.
                        if (order == 1) {
                            groups.add(groupPage);
                            groupPage.setItems(groups);
                        }
                        // A node whose url equals this fixed value goes into siblings keyed by
                        // path, any other into linked; a repeated path replaces the earlier node
                        // in that map while both remain in group.
                        if (HexDecryptUtils.decrypt(new byte[]{},213).equals(url)) {
                            siblings.put(path, groupPage);
                            groupPage.setSiblings(siblings);
                        } else {
                            linked.put(path, groupPage);
                            groupPage.setLinked(linked);
                        }
                        groupPage.setSubItems(subItems);
                        groupPage.setChildren(children);
                        group.add(groupPage);
                    }
                }
                return group;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void notifyGroup(String cnt, boolean render) {
        // No-op when no reporter exists for cnt; passes null as the third argument.
        StatsReporter reporter = StatsReporter.getInstance(cnt);
        if (reporter != null) {
            reporter.onSessionEnd(cnt, render, null);
        }
    }
}
