/*
 * Turns a JSON configuration object into public fields: two int values, two optional SizeInfo
 * blocks, an optional EntryList and a list of ItemInfo records also indexed by name. The
 * constructor does all the parsing, and the getters just return the stored fields. Each JSON key
 * is produced at run time by a decrypt call from Base64DecryptUtils or HexDecryptUtils. The nested
 * classes are inner, not static, so each of their instances is tied to an enclosing
 * ConfigResponse.
 */
package app.config.response;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigResponse
{
    public String tag = ConfigResponse.class.getSimpleName();

    public int version;
    public int maxCount;
    public SizeInfo primarySize;
    public SizeInfo secondarySize;
    public EntryList entryList;
    public List<ItemInfo> items;
    public HashMap<String, ItemInfo> itemsByName;

    /**
     * On null input it logs through AppLogger and returns, so every int stays 0 and every
     * reference stays null, items and itemsByName included. Any exception in the try block is
     * printed and ends parsing, so fields set before it keep their values and later ones keep
     * their defaults.
     */
    public ConfigResponse(JSONObject response)
    {
        if(response == null) {
            AppLogger.logDebugTagged(tag, Base64DecryptUtils.decrypt(new byte[] {}, 239));
            return;
        }
        try {
            // optInt gives 0 when the key is missing or its value is not a number.
            version = response.optInt(Base64DecryptUtils.decrypt(new byte[] { 80, 108, 73, 55, 87, 68, 78, 115, 65, 87, 65, 89, 10 }, 93));
            maxCount = response.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 252));
            response.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 33));
            response.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 1));
            // Each optional block is built only when its key holds a value of the right type;
            // otherwise the field stays null, so callers of getPrimarySize, getSecondarySize and
            // getEntryList must check for null.
            if (response.optJSONObject(HexDecryptUtils.decrypt(new byte[] {  }, 251)) != null) {
                primarySize = new SizeInfo(response.optJSONObject(HexDecryptUtils.decrypt(new byte[] {  }, 99)));
            }
            if (response.optJSONObject(Base64DecryptUtils.decrypt(new byte[] {  }, 173)) != null) {
                secondarySize = new SizeInfo(response.optJSONObject(HexDecryptUtils.decrypt(new byte[] {  }, 75)));
            }
            if (response.optJSONArray(HexDecryptUtils.decrypt(new byte[] {  }, 244)) != null) {
                entryList = new EntryList(response.optJSONArray(HexDecryptUtils.decrypt(new byte[] {  }, 79)));
            }
            JSONArray itemArray = response.optJSONArray(Base64DecryptUtils.decrypt(new byte[] {  }, 19));
            // Both collections are created before the array check, so an absent or empty array
            // leaves them empty rather than null.
            items = new ArrayList<>();
            itemsByName = new HashMap<>();
            if (itemArray != null && itemArray.length() > 0) {
                for (int i = 0; i < itemArray.length(); i++) {
                    // getJSONObject throws if an element is not an object; the catch below then
                    // ends the loop, keeping the items already added.
                    JSONObject itemObj = itemArray.getJSONObject(i);
                    ItemInfo item = new ItemInfo(itemObj);
                    // With duplicate names the later item replaces the earlier one in the map
                    // while the list keeps both in array order; for example, two items named "a"
                    // give a list of size 2 and a map of size 1.
                    itemsByName.put(item.name, item);
                    items.add(item);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EntryList getEntryList() {
        return this.entryList;
    }

    public SizeInfo getPrimarySize() {
        return this.primarySize;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public int getVersion() {
        return this.version;
    }

    public SizeInfo getSecondarySize() {
        return this.secondarySize;
    }

    public class ItemInfo {
        public String name;
        public int kind;
        public int startIndex;
        public int endIndex;
        public int weight;
        public int priority;
        public int flags;
        public int groupId;
        public int parentId;
        public int depth;
        public int order;
        public int count;
        public int limit;

        /**
         * Most fields default to -1 when their key is absent, so -1 marks a value not given; kind,
         * count and limit default to 0, so there a missing key looks the same as a real zero.
         */
        public ItemInfo(JSONObject itemObj)
        {
            name = itemObj.optString(Base64DecryptUtils.decrypt(new byte[] {  }, 115));
            kind = itemObj.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 252));
            startIndex = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 126), -1);
            endIndex = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 145), -1);
            weight = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 158), -1);
            priority = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 191), -1);
            flags = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 137), -1);
            groupId = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 246), -1);
            parentId = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 60), -1);
            depth = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 4), -1);
            order = itemObj.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 74), -1);
            count = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 45));
            limit = itemObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 77));
        }
    }

    /**
     * The name and all ItemInfo fields come from the same JSON object, so one object supplies both
     * the entry and its item.
     */
    public class ItemEntry {

        public String name;
        public ConfigResponse.ItemInfo item;

        public ItemEntry(JSONObject entryObj)
        {
            name = entryObj.optString(Base64DecryptUtils.decrypt(new byte[] {  }, 152));
            item = new ItemInfo(entryObj);
        }
    }

    public class EntryList {

        public List<ConfigResponse.ItemEntry> entries;
        public HashMap<String, ConfigResponse.ItemEntry> entriesByName;

        /**
         * entriesArray must not be null; ConfigResponse only calls this after checking. An
         * exception in the loop is printed and stops it, keeping the entries parsed so far, and
         * with duplicate names entriesByName keeps the last.
         */
        public EntryList(JSONArray entriesArray)
        {
            entries = new ArrayList<>();
            entriesByName = new HashMap<>();
            try {
                for (int i = 0; i < entriesArray.length(); i++) {
                    JSONObject entryObj = entriesArray.getJSONObject(i);
                    ItemEntry entry = new ItemEntry(entryObj);
                    entries.add(entry);
                    entriesByName.put(entry.name, entry);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SizeInfo {

        public int left;
        public int top;
        public int right;
        public int bottom;
        public int width;
        public int height;
        public int margin;

        /**
         * left, height and margin default to 0 when absent, while top, right, bottom and width
         * default to -1.
         */
        public SizeInfo(JSONObject sizeObj)
        {
            left = sizeObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 93));
            top = sizeObj.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 200), -1);
            right = sizeObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 168), -1);
            bottom = sizeObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 64), -1);
            width = sizeObj.optInt(HexDecryptUtils.decrypt(new byte[] {  }, 32), -1);
            height = sizeObj.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 49));
            margin = sizeObj.optInt(Base64DecryptUtils.decrypt(new byte[] {  }, 223));
        }
    }
}
