/*
 * Holds the parameters of one payment order as public fields with accessors, and converts them to
 * and from a flat map of string keys and string values. The map constructor walks each entry,
 * matches its key against the known field keys, parses numeric fields and routes anything
 * unmatched into extras. toMap goes the other way, writing every field and then the extras.
 * setCode ties code to message, and copyPayInfo pulls the pay type and attribute from a PayBase.
 */
package app.config.xml;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.pay.base.PayBase;

import java.util.HashMap;
import java.util.Map;

public class OrderParams {
    public int version = 1;
    public int payType = 0;

    /**
     * Starts at -1, and among the methods here only copyPayInfo changes it; the map constructor
     * never sets it.
     */
    public int payAttribute = -1;

    public String title = "";
    public int level = 0;
    public String channel = "";
    public String source = "";

    /**
     * The default -4 is not one of the cases setCode handles, so a new object keeps an empty
     * message.
     */
    public int code = -4;
    public String label = "";
    public String message = "";
    public String remark = "";

    public int quantity = 0;
    public float discount = 0;
    public float rate = 1;
    public String note = "";
    public String description = "";

    // entries whose keys match none of the known fields
    public HashMap<String, String> extras = new HashMap<String, String>();

    public OrderParams() {
    }

    /**
     * Entries with a null key or null value are skipped. Branches are tried top to bottom, and the
     * first key that matches wins. Numeric fields go through Integer.parseInt or Float.parseFloat,
     * so a value such as "abc" throws NumberFormatException out of the constructor; which other
     * entries were applied by then depends on HashMap iteration order.
     */
    public OrderParams(HashMap<String, String> map) {
        for (Map.Entry<String, String> mapItem : map.entrySet()) {
            String key = mapItem.getKey();
            String value = mapItem.getValue();
            if (key == null || value == null) {
                continue;
            }

            if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 40))) {
                this.setVersion(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 211))) {
                this.setPayType(Integer.parseInt(value));

            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 231))) {
                this.setChannel(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 225))) {
                this.setTitle(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 25))) {
                this.setLevel(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 220))) {
                this.setRemark(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 76))) {
                this.setLabel(value);
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 252))) {
                this.setQuantity(Integer.parseInt(value));
            } else if (key.equals(Base64DecryptUtils.decrypt(new byte[]{}, 176))) {
                this.setDiscount(Float.parseFloat(value));
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 241))) {
                this.setRate(Float.parseFloat(value));
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 243))) {
                this.setNote(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 243))) {
                this.setCode(Integer.parseInt(value));
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 9))) {
                this.setMessage(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 225))) {
                this.setSource(value);
            } else if (key.equals(HexDecryptUtils.decrypt(new byte[]{}, 5))) {
                this.setDescription(value);
            } else {
                // A key that matches none of the branches is kept verbatim in extras.
                this.putExtra(key, value);
            }
        }
    }

    /**
     * Builds a fresh map with an anonymous HashMap subclass whose initializer block writes one
     * entry per field. Numbers are rendered by String.valueOf, so the default discount 0 becomes
     * "0.0", rate 1 becomes "1.0" and version 1 becomes "1".
     */
    public static HashMap<String, String> toMap(OrderParams orderParams) {
        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put(HexDecryptUtils.decrypt(new byte[]{}, 160), String.valueOf(orderParams.getVersion()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 175), String.valueOf(orderParams.getPayType()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 168), String.valueOf(orderParams.getPayAttribute()));
                put(Base64DecryptUtils.decrypt(new byte[]{}, 0), String.valueOf(orderParams.getTitle()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 87), String.valueOf(orderParams.getLevel()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 118), String.valueOf(orderParams.getChannel()));
                // Values wrapped in String.valueOf turn a null field into the text "null". Source,
                // label, remark, note and description are stored as they are, so they can be null
                // values in the map.
                put(Base64DecryptUtils.decrypt(new byte[]{}, 106), orderParams.getSource());
                put(Base64DecryptUtils.decrypt(new byte[]{}, 34), String.valueOf(orderParams.getCode()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 244), orderParams.getLabel());
                put(HexDecryptUtils.decrypt(new byte[]{}, 48), String.valueOf(orderParams.getMessage()));
                put(Base64DecryptUtils.decrypt(new byte[]{}, 33), orderParams.getRemark());
                put(Base64DecryptUtils.decrypt(new byte[]{}, 43), String.valueOf(orderParams.getQuantity()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 54), String.valueOf(orderParams.getDiscount()));
                put(Base64DecryptUtils.decrypt(new byte[]{}, 149), String.valueOf(orderParams.getRate()));
                put(HexDecryptUtils.decrypt(new byte[]{}, 237), orderParams.getNote());
                put(HexDecryptUtils.decrypt(new byte[]{}, 58), orderParams.getDescription());
            }
        };

        // Extras are copied after the fixed entries, so an extra whose key equals a fixed key
        // replaces that value. Entries with a null or empty key or a null value are dropped.
        for (Map.Entry<String, String> entry : orderParams.getExtras().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!(key == null || key.equals("") || value == null)) {
                map.put(key, value);
            }
        }
        return map;
    }

    public float getRate() {
        return rate;
    }

    public String getNote() {
        return note;
    }

    /**
     * Writes straight into extras with no null checks; HashMap accepts a null key or value, though
     * toMap later leaves them out.
     */
    public void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Stores the code and, for -1, -2 or -3, replaces message with a fixed text for that code. For
     * example, setCode(-2) sets code to -2 and overwrites message, while setCode(0) changes code
     * only.
     */
    public void setCode(int result) {
        this.code = result;
        String context;
        switch (result) {
            case -1:
                context = HexDecryptUtils.decrypt(new byte[]{}, 164);
                break;
            case -2:
                context = Base64DecryptUtils.decrypt(new byte[]{}, 14);
                break;
            case -3:
                context = HexDecryptUtils.decrypt(new byte[]{}, 117);
                break;
            default:
                // other codes leave the message unchanged
                return;
        }
        this.message = context;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSource() {
        return source;
    }

    /**
     * Null becomes an empty string; setMessage and setRemark do the same, whereas the other string
     * setters store null as given.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public String getChannel() {
        return channel;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    /**
     * Overwrites payType and payAttribute from the PayBase; a null payBase throws
     * NullPointerException.
     */
    public void copyPayInfo(PayBase payBase) {
        this.payType = payBase.getPayType();
        this.payAttribute = payBase.getPayAttribute();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getVersion() {
        return version;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it show up in this object
     * and in later toMap output.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public float getDiscount() {
        return discount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayType() {
        return payType;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Returns the last stored code, which is -4 until setCode runs.
     */
    public int getCode() {
        return code;
    }
}
