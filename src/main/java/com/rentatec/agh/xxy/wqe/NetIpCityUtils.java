/*
 * Looks up province, city and IP text with one HTTP GET and caches the three fields in MmkvStore;
 * the getters read stored strings, defaulting to "". fetchCityInfo sends the request only when the
 * value stored under its check key is empty. The response is handled in onResult, which parses the
 * JSON body and stores each field.
 */
package com.rentatec.agh.xxy.wqe;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.net.http.HttpClientManager;
import app.net.http.HttpResult;
import app.net.http.HttpService;
import app.util.AppLogger;
import app.util.MmkvStore;

import org.json.JSONObject;

public class NetIpCityUtils {
    public static String TAG = "NetIpCityUtils";

    public static NetIpCityUtils instance;

    /**
     * The shared instance is created lazily on the first call.
     */
    public static NetIpCityUtils getInstance() {
        if (instance == null)
            instance = new NetIpCityUtils();
        return instance;
    }

    public String getCity() {
        return MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 29), "");
    }

    public void fetchCityInfo() {
        String city = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 98), "");
        // A non-empty stored value means no request is made at all.
        if (TextUtils.isEmpty(city)) {
            HttpClientManager httpClient = HttpClientManager.getInstance();

            HttpService.ResponseCallback callback = new HttpService.ResponseCallback() {
                @Override
                public void onResult(HttpResult result) {
                    // An empty body stores nothing and only logs.
                    if (!TextUtils.isEmpty(result.getContent())) {
                        try {
                            JSONObject jsObj = new JSONObject(result.getContent());
                            // optString yields "" for a missing field, so absent fields are stored
                            // as empty strings.
                            String aicity = jsObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 86));
                            String aiprov = jsObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 181));
                            String aiip = jsObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 124));
                            MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 44), aiprov);
                            MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 25), aicity);
                            MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 159), aiip);
                            AppLogger.logDebugMessage(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 214) + aiprov + Base64DecryptUtils.decrypt(new byte[]{}, 76) + aicity + Base64DecryptUtils.decrypt(new byte[]{}, 26) + aiip);

                        } catch (Exception e) {
                            // Only the JSONObject constructor can throw here, so a parse failure
                            // stores nothing.
                            e.printStackTrace();
                            AppLogger.logDebugMessage(TAG, HexDecryptUtils.decrypt(new byte[]{}, 247) + e.getMessage());

                        }
                    } else {
                        AppLogger.logDebugTagged(TAG, HexDecryptUtils.decrypt(new byte[]{}, 72));
                    }
                }
            };
            // The GET passes null for its second argument, and its result reaches the callback
            // above.
            httpClient.enqueueGet(
                    HexDecryptUtils.decrypt(new byte[]{}, 227),
                    null,
                    // 回调
                    callback,
                    Base64DecryptUtils.decrypt(new byte[]{}, 5));
        }
    }


    public String getIp() {
        return MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 202), "");
    }
}
