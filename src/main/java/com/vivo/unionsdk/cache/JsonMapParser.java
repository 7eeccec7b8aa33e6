/*
 * Turns a config server reply into a flat string map. The payload is an object nested under one
 * fixed key, and its string field under a second fixed key holds another JSON document. Each
 * top-level entry of that document becomes one map entry, and a missing key or bad JSON throws
 * JSONException.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapParser extends DataParser {

    public JsonMapParser(Context context) {
    }

    @Override
    public DataResponse parseData(JSONObject jsonObject) throws JSONException {
        JSONObject data = jsonObject.getJSONObject(Base64DecryptUtils.decrypt(new byte[]{},205));
        String content = data.getString(Base64DecryptUtils.decrypt(new byte[]{},108));
        JSONObject params = new JSONObject(content);
        Iterator<String> iterator = params.keys();
        Map<String, String> map = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, params.getString(key));
        }
        DataResponse response = new DataResponse();
        response.setData(map);
        return response;
    }
}
