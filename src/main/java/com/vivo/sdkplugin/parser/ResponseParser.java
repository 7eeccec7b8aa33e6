/*
 * Turns a JSON response into a PayConfig. It reads a nested object under one key and copies four
 * integers and three strings from that object into the config's setters.
 */
package com.vivo.sdkplugin.parser;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.config.PayConfig;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONObject;

public class ResponseParser extends DataParser {
    @Override
    public DataResponse parseData(JSONObject jsonData) {
        PayConfig payConfig = new PayConfig();

        JSONObject data = JsonParser.getJSONObject(jsonData, Base64DecryptUtils.decrypt(new byte[]{
        }, 50));
        // When the nested object is absent, a PayConfig is still returned, with none of its
        // setters called. Callers get defaults, not null.
        if (data != null) {
            // Each value is read through JsonParser from the nested object, not from the top-level
            // response.
            payConfig.setFirstInt(JsonParser.getInt(data, HexDecryptUtils.decrypt(new byte[]{
            }, 182)));

            payConfig.setFirstText(JsonParser.getString(data, Base64DecryptUtils.decrypt(new byte[]{
            }, 230)));

            payConfig.setSecondInt(JsonParser.getInt(data, HexDecryptUtils.decrypt(new byte[]{
            }, 174)));

            payConfig.setSecondText(JsonParser.getString(data, Base64DecryptUtils.decrypt(new byte[]{
            }, 59)));

            payConfig.setThirdText(JsonParser.getString(data, HexDecryptUtils.decrypt(new byte[]{
            }, 49)));

            payConfig.setThirdInt(JsonParser.getInt(data, Base64DecryptUtils.decrypt(new byte[]{
            }, 241)));

            payConfig.setFourthInt(JsonParser.getInt(data, HexDecryptUtils.decrypt(new byte[]{
            }, 240)));
        }
        return payConfig;
    }
}
