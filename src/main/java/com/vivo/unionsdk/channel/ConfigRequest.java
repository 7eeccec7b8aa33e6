/*
 * Asks a fixed config endpoint, given a host and an app id, whether a feature is enabled, and maps
 * the reply to one status code for ChannelInfoManager.StatusCallback. The codes are 1 for enabled
 * and 0 for disabled. A reply with an error code or an unsuccessful result gives -2, and a failure
 * without an error code gives -1.
 */
package com.vivo.unionsdk.channel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ConfigRequest {
    public static void requestConfig(String appId, String host, final ChannelInfoManager.StatusCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(HexDecryptUtils.decrypt(new byte[]{},221), host);
        params.put(Base64DecryptUtils.decrypt(new byte[]{},172), appId);

        DataLoadListener listener = new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                // A null error or code 0 gives -1, while any non-zero code gives -2; the message
                // is null in both cases.
                if (error != null && error.getErrorCode() != 0) {
                    callback.onStatus(-2, null);
                } else {
                    callback.onStatus(-1, null);
                }
            }

            @Override
            public void onDataLoadSucceeded(DataResponse data) {
                // The cast holds because the parser below always builds a ConfigResponse.
                ConfigResponse response = (ConfigResponse) data;
                // ConfigResponse judges success from the parsed code, and the server's message is
                // forwarded either way.
                if (response.isSuccess()) {
                    boolean enabled = response.isEnabled();
                    callback.onStatus(enabled ? 1 : 0,
                            response.getMessage());
                } else {
                    callback.onStatus(-2, response.getMessage());
                }
            }
        };

        // Reads the code, message and enabled flag from the top level of the reply through
        // JsonParser, under fixed keys.
        DataParser parser = new DataParser() {
            @Override
            public DataResponse parseData(JSONObject object) {
                ConfigResponse response = new ConfigResponse();
                response.setCode(JsonParser.getInt(object,HexDecryptUtils.decrypt(new byte[]{},38)));
                response.setMessage(JsonParser.getString(object,HexDecryptUtils.decrypt(new byte[]{},103)));
                response.setEnabled(JsonParser.getBoolean(object,HexDecryptUtils.decrypt(new byte[]{},67)));
                return response;
            }
        };
        HttpRequester.request(Base64DecryptUtils.decrypt(new byte[]{},78),
                params, listener, parser);
    }

}
