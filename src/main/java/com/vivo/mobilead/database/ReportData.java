/*
 * Collects a code, message, extra text and data text through setters and serializes them into one
 * JSONObject. extra and data default to empty strings, while code and message start as null.
 */
package com.vivo.mobilead.database;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.util.LogUtil;

import org.json.JSONObject;

public class ReportData {

    private String code;
    private String message;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setData(String data) {
        this.data = data;
    }

    private String extra = "";
    private String data = "";

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so an unset code or message is
            // left out of the object.
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 194), code);
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 1), message);
            jsonObject.put(HexDecryptUtils.decrypt(new byte[]{}, 40), extra);
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 67), data);
            return jsonObject;
        } catch (Exception e) {
            LogUtil.logError(HexDecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 104) + e);
        }
        // Building failures yield null instead of an exception, so callers must check for null.
        return null;
    }
}
