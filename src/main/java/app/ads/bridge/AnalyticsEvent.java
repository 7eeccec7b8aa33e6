/*
 * Holds one analytics record both as typed fields and as a params map, and toString returns that
 * map as JSON. The field constructor copies its arguments, turns the disabled flag into enabled 1
 * or 0, and stores each field under a key taken from the decrypt helpers. It then calls
 * buildFormattedValue. The map constructor adopts the given map as params, reads the fields back
 * out of it, and also calls buildFormattedValue. buildFormattedValue derives formattedValue from
 * status, mode and source and writes it into params.
 */
package app.ads.bridge;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ad.manager.AdCallback;

public class AnalyticsEvent {
    public String type;
    public int priority;
    public String name;
    public String title;
    public String category;
    public String source;
    public int status;
    public int index;
    public int mode;
    public String url;
    public String formattedValue;
    /**
     * Defaults to 1, but both constructors overwrite it.
     */
    public int enabled = 1;
    /**
     * HashMap keeps no insertion order, so the key order in the JSON from toString is unspecified.
     */
    public Map<String, Object> params = new HashMap<>();

    public AnalyticsEvent(String type, int priority, String name, String title, String category, String source,
                          int status, int index, int mode, String url, boolean disabled) {

        this.type = type;
        this.priority = priority;
        this.name = name;
        this.title = title;
        this.category = category;
        this.source = source;
        this.status = status;
        this.index = index;
        this.mode = mode;
        this.url = url;
        // For example, disabled false gives enabled 1 and disabled true gives 0, and it is this
        // int, not the boolean, that goes into params.
        if (!disabled) {
            this.enabled = 1;
        } else {
            this.enabled = 0;
        }

        // The int fields are boxed to Integer here, which is the type the map constructor later
        // casts them back to.
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 82), this.type);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 220), this.priority);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 18), this.name);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), this.title);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 225), this.category);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 135), this.source);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 36), this.status);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 172), this.index);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 117), this.mode);
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 194), this.url);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 86), this.enabled);

        // Must run after every field is assigned, because it reads status, mode and source.
        buildFormattedValue();
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }


    public int getIndex() {
        return index;
    }


    public int getStatus() {
        return status;
    }


    public String getType() {
        return type;
    }

    /**
     * Changes only the field; params keeps the value from buildFormattedValue, so toString does
     * not show what this setter stores.
     */
    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getPriority() {
        return priority;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only status 0 produces a value. It first picks a base string by whether mode equals
     * AdCallback.PRIMARY_MODE, then wraps it in a prefix and suffix chosen by the first source
     * that matches. For any other status, formattedValue keeps what it already held, which is null
     * on a new object. The params key is written in both cases, so it may hold null.
     */
    public void buildFormattedValue() {
        if (status == 0) {
            if (mode == AdCallback.PRIMARY_MODE) {
                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 225);
            } else {
                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 248);
            }

            // source.equals throws NullPointerException when source is null, so a status 0 record
            // needs a non-null source. The branches are tested in order and only the first match
            // wraps the value; if none matches, the base string stays unwrapped.
            if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 130))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 171) + formattedValue + HexDecryptUtils.decrypt(new byte[]{}, 119);


            } else if (source.equals(HexDecryptUtils.decrypt(new byte[]{}, 9))) {
                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 40) + formattedValue + HexDecryptUtils.decrypt(new byte[]{}, 26);

            } else if (source.equals(HexDecryptUtils.decrypt(new byte[]{}, 36))) {

                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 176) + formattedValue + HexDecryptUtils.decrypt(new byte[]{}, 111);


            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 185))) {

                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 16) + formattedValue + HexDecryptUtils.decrypt(new byte[]{}, 162);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 119))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 82) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 95);

            } else if (source.equals(HexDecryptUtils.decrypt(new byte[]{}, 223))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 33) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 113);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 34))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 132) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 107);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 24))) {

                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 249) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 132);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 243))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 214) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 57);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 190))) {

                formattedValue = HexDecryptUtils.decrypt(new byte[]{}, 7) + formattedValue + HexDecryptUtils.decrypt(new byte[]{}, 208);

            } else if (source.equals(Base64DecryptUtils.decrypt(new byte[]{}, 102))) {

                formattedValue = Base64DecryptUtils.decrypt(new byte[]{}, 210) + formattedValue + Base64DecryptUtils.decrypt(new byte[]{}, 231);

            }

        }
        // A repeated call overwrites this one key instead of adding another entry. On such a call
        // with a nonzero status, the earlier formattedValue is written again.
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 215), formattedValue);

    }


    @Override
    public String toString() {

        // Built from the current params map at each call, so any later put into params shows up in
        // the next toString.
        return new JSONObject(params).toString();

    }

    /**
     * The map is stored by reference, not copied, so the put in buildFormattedValue also changes
     * the caller's map. Unboxing an Integer throws NullPointerException when a numeric key is
     * missing, and a value of any other type throws ClassCastException.
     */
    public AnalyticsEvent(Map<String, Object> map) {
        this.params = map;

        this.type = (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 75));
        this.priority = (Integer) params.get(HexDecryptUtils.decrypt(new byte[]{}, 98));
        this.name = (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 210));
        this.title = (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 9));
        this.category = (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 19));
        this.source = (String) params.get(Base64DecryptUtils.decrypt(new byte[]{}, 8));
        this.status = (Integer) params.get(HexDecryptUtils.decrypt(new byte[]{}, 190));
        this.index = (Integer) params.get(HexDecryptUtils.decrypt(new byte[]{}, 131));
        this.mode = (Integer) params.get(HexDecryptUtils.decrypt(new byte[]{}, 56));
        this.url = (String) params.get(HexDecryptUtils.decrypt(new byte[]{}, 67));
        this.enabled = (Integer) params.get(HexDecryptUtils.decrypt(new byte[]{}, 56));

        buildFormattedValue();
    }

}
