/*
 * Turns an ad-list server response into a List of AdModel, one per element of a JSON array, after
 * logging the response's integer code and message. A code of 1 means success. Any other code
 * becomes an AdException built through AdError. A null body, or a success response without the
 * array, falls through to a fixed 402121 exception.
 */
package com.vivo.mobilead.parser;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.request.AdException;
import com.vivo.mobilead.unified.base.codes.AdError;
import com.vivo.mobilead.unified.exitFloat.ExitFloatManager;
import com.vivo.mobilead.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends ResponseParser {
    /**
     * These two values are used only on the failure path, together with the error code, to decide
     * whether to disable the exit float.
     */
    private int type;
    private int subType;

    public AdListParser(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    @Override
    public Object b(JSONObject json) throws AdException, JSONException {
        if (json != null) {
            int code = JsonParserUtil.getInt(HexDecryptUtils.decrypt(new byte[]{}, 28), json);
            String msg = JsonParserUtil.getString(Base64DecryptUtils.decrypt(new byte[]{}, 169), json);
            String coceMsg = HexDecryptUtils.decrypt(new byte[]{}, 78) + code
                    + HexDecryptUtils.decrypt(new byte[]{}, 144) + msg;
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 22), coceMsg);
            if (code == 1) {
                JSONArray jsonArray = JsonParserUtil.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 133), json);
                List<AdModel> list = new ArrayList<AdModel>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws JSONException when an element is not an object, so
                        // one malformed entry aborts the whole parse instead of being skipped.
                        list.add(new AdModel(jsonArray.getJSONObject(i)));
                    }
                    // An empty array still returns an empty list here and does not reach the
                    // 402121 exception.
                    return list;
                }
            } else {
                if (code == 20240401 && type == 5 && subType == 43) {
                    // 该错误码下关闭退出浮层
                    ExitFloatManager.getInstance().setEnabled(false);
                }
                // The exit float is disabled before this throw, so the change takes effect even
                // though the caller sees only the exception.
                throw new AdException(AdError.decodeIntFour(code), AdError.getTextOrDefault(code, msg));
            }
        }
        // This line is reached when json is null, or when the code is 1 but the array is missing.
        throw new AdException(402121, HexDecryptUtils.decrypt(new byte[]{}, 125));
    }
}
