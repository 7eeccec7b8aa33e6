/*
 * Fetches remote configuration for one app id: the constructor builds a single request to the
 * config URL carrying the app id and the platform, and call() runs it through a RetryExecutor,
 * hands the parsed AdModel or the network error to the optional callback, and returns the model or
 * null.
 */
package com.vivo.mobilead.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.model.AdModel;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.parser.AdObjectParser;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class ConfigFetchTask implements Callable<AdModel> {
    private AdRequest request;
    private ConfigCallback callback;

    public ConfigFetchTask(String appId, ConfigCallback callback) {
        this.callback = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 236), appId);
        String platformStr = String.valueOf(DeviceUtil2.getPlatform());
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 218), platformStr);
        // The parser turns the response into the AdModel that call() casts and returns.
        request = new AdRequest(2, ClickArea.CONFIG_URL, params, null, new AdObjectParser());
    }

    @Override
    public AdModel call() throws Exception {
        RetryExecutor retryExecutor = new RetryExecutor(request, true, "", NetworkUtil.getNetworkType(), "","");
        try {
            AdModel adModel = (AdModel) retryExecutor.execute();
            if (callback != null) {
                callback.onSuccess(adModel);
            }
            return adModel;
        } catch (NetworkException e) {
            if (callback != null) {
                callback.onFailed(e.getCode(), e.getMsg());
            }
        }
        return null;
    }
}
