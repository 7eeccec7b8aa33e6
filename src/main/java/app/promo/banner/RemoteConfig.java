/*
 * Loads a promotion config from JSON text, read first from a bundled asset and otherwise from the
 * text of an element in an XML file in the app's files directory. load() parses the asset and
 * returns it if its enabled flag is set; otherwise it parses the XML text and falls back to the
 * asset when that fails. parseJson fills three lists (groups of entries, rules, filters), sets the
 * enabled flag and the static extraData, and succeeds only when all three lists came from
 * non-empty arrays. findEntry then looks up an entry by group name and entry name.
 */
package app.promo.banner;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import app.util.JsonSafeGetter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfig {

    /**
     * Static, so it is shared by every instance and overwritten by whichever config parses an
     * extra object last; it keeps its old value when a later parse lacks that object.
     */
    public static String extraData = "";
    /**
     * True only when parseJson saw the enable field equal to 1; starts false.
     */
    public boolean enabled;
    public final GroupList groups = new GroupList();
    public final RuleList rules = new RuleList();
    public final FilterList filters = new FilterList();
    /**
     * Set by parse only when parseJson succeeds.
     */
    public String rawJson;
    public RemoteConfig(){
        HexDecryptUtils.decrypt(new byte[]{}, 58);
        this.enabled = false;
    }

    /**
     * Parses the XML file under the files directory and returns the text of the first element with
     * the decrypted tag name. It returns null when the file is missing, cannot be parsed or has no
     * such element, since every exception is swallowed.
     */
    public static String readXmlConfig(@NonNull Context context){
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + HexDecryptUtils.decrypt(new byte[]{}, 88));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            FileInputStream inputStream = new FileInputStream(file);
            Document document = dbf.newDocumentBuilder().parse(inputStream);
            Element root = document.getDocumentElement();
            NodeList nodes = root.getElementsByTagName(Base64DecryptUtils.decrypt(new byte[]{}, 25));
            // item(0) returns null on an empty node list, so the null check below covers the
            // no-match case.
            Element element = (Element) nodes.item(0);
            if (element != null) {
                return element.getTextContent();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Example: if the asset parses with enabled true, it is returned at once. If the asset has
     * enabled false and the XML text parses, the XML config wins even if it is disabled. If the
     * XML is missing or cannot be parsed, the disabled asset (or null) is returned.
     */
    public static RemoteConfig load(@NonNull Context context) {
        RemoteConfig asset = parse(readAssetConfig(context));
        if(asset != null && asset.enabled) return asset;
        RemoteConfig remote = parse(readXmlConfig(context));
        return remote == null ? asset : remote;
    }
    /**
     * Returns the UTF-8 text of the named asset, or null when it is absent or an IOException
     * occurs.
     */
    public static String readAssetConfig(@NonNull Context context){
        String configFileName = Base64DecryptUtils.decrypt(new byte[]{}, 43);
        try {
            boolean exist = false;
            // Lists the asset root first, because open() on a missing name would throw.
            String[] files = context.getAssets().list("");
            if (files != null) {
                for (String file : files) {
                    if (file.equals(configFileName)) {
                        exist = true;
                        break;
                    }
                }
            }
            if(exist) {
                AssetManager am = context.getAssets();
                InputStream is = am.open(configFileName);
                // Sizes the buffer from available() and fills it with a single read() call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                return new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for null or empty text and for any text parseJson rejects, so callers get
     * either a config whose three lists all loaded or nothing.
     */
    public static RemoteConfig parse(String xmlStr) {
        if(TextUtils.isEmpty(xmlStr)) return null;
        RemoteConfig cfg = new RemoteConfig();
        if(cfg.parseJson(xmlStr)) {
            cfg.rawJson = xmlStr;
        } else {
            cfg = null;
        }
        return cfg;
    }

    /**
     * Replaces the groups with those that parse. A group lacking the entries key is dropped, and
     * an element that is not an object is logged and skipped. Returns true whenever the array is
     * non-empty, even if every element was dropped.
     */
    public final boolean loadGroups(JSONArray arrays){
        this.groups.clear();
        boolean loaded = false;
        for (int i = 0; i < arrays.length(); i++)
        {
            try {
                RuleGroup group = new RuleGroup();
                if(group.parseFrom(arrays.getJSONObject(i))) {
                    this.groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loaded = arrays.length() > 0;
        return loaded;
    }
    /**
     * Same pattern for rules; Rule.parseFrom always returns true, so every object element is kept.
     */
    public final boolean loadRules(JSONArray arrays){
        this.rules.clear();
        boolean loaded = false;
        for (int i = 0; i < arrays.length(); i++)
        {
            try {
                Rule rule = new Rule();
                if(rule.parseFrom(arrays.getJSONObject(i))) {
                    this.rules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loaded = arrays.length() > 0;
        return loaded;
    }

    /**
     * Same pattern for filters; Filter.parseFrom always returns true, so a filter whose values
     * array is missing is still added, with empty lists.
     */
    public final boolean loadFilters(JSONArray arrays){
        this.filters.clear();
        boolean loaded = false;
        for (int i = 0; i < arrays.length(); i++)
        {
            try {
                Filter filter = new Filter();
                if(filter.parseFrom(arrays.getJSONObject(i))) {
                    this.filters.add(filter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loaded = arrays.length() > 0;
        return loaded;
    }

    /**
     * Instance accessor for the static field, so it reflects the last parse by any instance.
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * Parses the config object in a fixed order: groups, rules, filters, the enable flag, three
     * string fields, then the extra object. A JSONException at any step skips the rest and leaves
     * the later fields unset.
     */
    public final boolean parseJson(String content){
        boolean loadGroups = false;
        boolean loadRules = false;
        boolean loadFilters = false;

        JSONObject configObject;
        try {
            configObject = new JSONObject(content);
            // Each list flag stays false when its key is absent, which makes the whole parse fail.
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 185))) {
                loadGroups = loadGroups(configObject.getJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 224)));
            }
            if(configObject.has(Base64DecryptUtils.decrypt(new byte[]{}, 204))) {
                loadRules = loadRules(configObject.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 60)));
            }
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 125))) {
                loadFilters = loadFilters(configObject.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 125)));
            }

            if(configObject.has(Base64DecryptUtils.decrypt(new byte[]{}, 3))) {
                // getInt throws if the value is not a number, which ends the parse before the
                // extra object is read.
                final int ts = configObject.getInt(HexDecryptUtils.decrypt(new byte[]{}, 145));
                enabled = ts == 1;
            }
            // These values are read but not kept
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 36))) {
                configObject.getString(Base64DecryptUtils.decrypt(new byte[]{}, 118));
            }
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 215))) {
                configObject.getString(Base64DecryptUtils.decrypt(new byte[]{}, 21));
            }
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 198))) {
                configObject.getString(HexDecryptUtils.decrypt(new byte[]{}, 180));
            }
            if(configObject.has(HexDecryptUtils.decrypt(new byte[]{}, 7))) {
                // The value is a string holding JSON, so it is parsed a second time; optString
                // yields an empty string when the inner key is missing.
                String extra = configObject.getString(HexDecryptUtils.decrypt(new byte[]{}, 242));
                if(!TextUtils.isEmpty(extra)) {
                    JSONObject extObject = new JSONObject(extra);
                    extraData = extObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 121));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Lists loaded before a parse error still count
        return loadGroups && loadRules && loadFilters;
    }

    /**
     * Compares group names case-insensitively and searches only the first group whose name
     * matches. Returns null on no match or on empty input, even if a later group has the same
     * name.
     */
    public RuleEntry findEntry(String type, String value) {
        if (groups.size() > 0 && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i) != null && RuleGroup.getName(groups.get(i)).toLowerCase().equals(type.toLowerCase())) {
                    return groups.get(i).findEntry(value);
                }
            }
        }
        return null;
    }

    public String getRawJson(){
        return rawJson;
    }

    public GroupList getGroups(){
        return groups;
    }

    public static class GroupList extends ArrayList<RuleGroup> {
    }
    /**
     * Not static, so it can only be created through a RemoteConfig instance, as the field
     * initializer does.
     */
    public class RuleList extends ArrayList<Rule> {
    }
    public static class FilterList extends ArrayList<Filter> {
    }

    /**
     * One rule from the rules array; parseFrom also copies its fields into params as strings, so
     * they can be read as a single map.
     */
    public static class Rule
    {
        public String name;
        public String title;
        public String url;
        public int priority;
        public final HashMap<String, String> params = new HashMap<>();
        public HashMap<String, String> extras = null;
        public String[] tags = null;

        public boolean parseFrom(JSONObject obj){
            name = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 64), "");
            title = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 151), "");
            url = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 219), "");
            // Priority defaults to 100 when the key is absent.
            priority = JsonSafeGetter.getIntOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 175), 100);
            String tagString = JsonSafeGetter.getStringOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 227), "");
            if(!TextUtils.isEmpty(tagString)) {
                // Splits on a decrypted separator, which split treats as a regular expression.
                tags = tagString.split(Base64DecryptUtils.decrypt(new byte[]{}, 100));
            }

            {
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 125), name);
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 15), title);
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 120), url);
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 73), priority + "");
                // Rejoins the tags with a decrypted separator and then drops the last character.
                // Example with tags a and b and a one-character separator s: content grows to asbs
                // and substring trims it to asb.
                String content = "";
                if(tags != null) {
                    for (String tag : tags) {
                        content += tag + HexDecryptUtils.decrypt(new byte[]{}, 243);
                    }
                    content = content.substring(0, content.length() - 1);
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 12), content);
                }
            }
            // Every key in the extras object is stored twice, in extras and in params, so an extra
            // with the same key as a base entry such as the name or url replaces it in params.
            if(obj.has(HexDecryptUtils.decrypt(new byte[]{}, 201))) {
                try {
                    // extras is created before the read, so it stays a non-null empty map if that
                    // read throws.
                    extras = new HashMap<>();
                    JSONObject exObject = obj.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 160));
                    JSONArray keys = exObject.names();
                    if(keys != null){
                        for(int j = 0; j < keys.length(); j++) {
                            extras.put(keys.getString(j), exObject.getString(keys.getString(j)));
                            params.put(keys.getString(j), exObject.getString(keys.getString(j)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Holds the integer ids and string values read from one filter object.
     */
    public static class Filter
    {
        public final ArrayList<Integer> ids = new ArrayList<>();
        public final ArrayList<String> values = new ArrayList<>();
        
        public boolean parseFrom(JSONObject obj){
            JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 169), "");
            try {
                // A missing values array throws here, which also skips the ids; an error partway
                // through leaves the items read so far in place.
                JSONArray valuesArray = obj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{12, 101, 1, 114}, 127));
                for (int i = 0; i < valuesArray.length(); i++) {
                    values.add(valuesArray.getString(i));
                }
                if(obj.has(HexDecryptUtils.decrypt(new byte[]{}, 233))) {
                    JSONArray idsArray = obj.getJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 135));
                    for (int i = 0; i < idsArray.length(); i++) {
                        ids.add(idsArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
    /**
     * One named entry within a group; its type is set from the group's name before parsing.
     */
    public static class RuleEntry
    {
        public String name;
        public String type;
        public String url;
        public int index;
        public String value;

        public String label;

        /**
         * Returns the type it set, so it can be used inline.
         */
        public static String setType(RuleEntry entry, String type) {
            entry.type = type;
            return type;
        }

        public static String nameOf(RuleEntry entry) {
            return entry.name;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        /**
         * Reads name, value, url, index and label, with index defaulting to -1 when absent. Two
         * other keys are read and discarded, and the method always returns true.
         */
        public boolean parseFrom(JSONObject obj){
            name = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 188), "");
            value = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 145), "");
            JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 46), "");
            url = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 54), "");
            JsonSafeGetter.getIntOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 94), -1);
            index = JsonSafeGetter.getIntOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 46), -1);
            label = JsonSafeGetter.getStringOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 220), "");

            return true;
        }
    }
    /**
     * A named group of entries; parseFrom reads the name first, then the entries.
     */
    public static class RuleGroup
    {
        public final ArrayList<RuleEntry> entries = new ArrayList<>();
        public String name;

        public static String getName(RuleGroup group) {
            return group.name;
        }

        public ArrayList<RuleEntry> getEntries() {
            return entries;
        }

        /**
         * Appends to entries without clearing, so calling it twice duplicates them. Each entry
         * takes its type from the current name, which parseFrom sets beforehand.
         */
        public void parseEntries(JSONArray groupEntries){
            for (int i = 0; i < groupEntries.length(); i++)
            {
                try {
                    RuleEntry entry = new RuleEntry();
                    RuleEntry.setType(entry, name);
                    if(entry.parseFrom(groupEntries.getJSONObject(i))) {
                        entries.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Scans the entries in order and returns the first whose name matches ignoring case, or
         * null if none does.
         */
        public RuleEntry findEntry(String value){
            RuleEntry find = null;
            if (entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    final RuleEntry e = entries.get(i);
                    if (RuleEntry.nameOf(e).equalsIgnoreCase(value)) {
                        find = e;
                        break;
                    }
                }
            }
            return find;
        }

        /**
         * Returns false when the entries key is missing, which makes loadGroups drop the group. If
         * reading the entries array throws, the error is logged and it still returns true, keeping
         * a group with no entries.
         */
        public boolean parseFrom(JSONObject obj){
            name = JsonSafeGetter.getStringOrDefault(obj, HexDecryptUtils.decrypt(new byte[]{}, 78), "");
            JsonSafeGetter.getStringOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 38), "");
            JsonSafeGetter.getStringOrDefault(obj, Base64DecryptUtils.decrypt(new byte[]{}, 169), "");
            if(obj.has(Base64DecryptUtils.decrypt(new byte[]{}, 224))) {
                try {
                    parseEntries(obj.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 113)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    }
}
