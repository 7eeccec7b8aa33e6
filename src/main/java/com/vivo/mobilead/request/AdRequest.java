/*
 * Builds an ad HTTP request from a parameter map that always has device info added, and turns the
 * response body into JSON for a ResponseParser. getUrl works out the final URL once and caches it.
 * Type 1 puts the parameters into the query, encrypted through SecretHelper when that is on and
 * succeeds. Other types keep the URL as given and change the parameter map itself. getHeaders
 * returns that same map, so what it holds depends on whether getUrl has already run.
 */
package com.vivo.mobilead.request;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdTaskManager;
import com.vivo.mobilead.parser.ResponseParser;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.SecretHelper;
import com.vivo.mobilead.util.VOpenLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest extends BaseRequest {
    /**
     * Holds the URL built by getUrl. While it is empty, every call to getUrl builds the URL again.
     */
    private String cachedResult;
    public HashMap<String, String> params;
    private ResponseParser parser;

    /**
     * A null map is replaced by an empty one before device info is added, so params is never null
     * after construction. setFinished(true) turns on the encryption branches in getUrl by default.
     */
    public AdRequest(int i, String str, HashMap<String, String> hashMap, Callback2 callback2, ResponseParser responseParser) {
        super(i, str, callback2);
        this.params = hashMap;
        this.parser = responseParser;
        setFinished(true);
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        ParamBuilder.fillDeviceInfo(this.params);
    }

    @Override
    public Object parseResponse(HttpResponse httpResponse) throws NetworkException {
        try {
            // If reading the body fails, the body is treated as empty instead of stopping here.
            byte[] bArr = new byte[0];
            try {
                bArr = UrlUtils.readStream(httpResponse.body);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The charset comes from the response headers. An unsupported charset ends in the
            // outer UnsupportedEncodingException handler and then in the final throw.
            String str = new String(bArr, UrlUtils.decryptValue(httpResponse.headers,
                    Base64DecryptUtils.decrypt(new byte[]{},130)));
            JSONObject jSONObject;
            Object parse = null;
            try {
                String passThrough = UrlUtils.passThrough(str);
                jSONObject = new JSONObject(passThrough);
                LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{},114), HexDecryptUtils.decrypt(new byte[]{},239)+ passThrough);
            } catch (JSONException e3) {
                LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{50, 114, 84, 65, 113, 100, 50, 107, 57, 112, 80, 105, 108, 47, 75, 66, 57, 81, 61, 61, 10},159), HexDecryptUtils.decrypt(new byte[]{},147), e3);
                // A JSON parse failure maps to 402120. Any other failure while parsing maps to
                // 402121.
                throw new NetworkException(402120, Base64DecryptUtils.decrypt(new byte[]{},137));
            } catch (Exception e2) {
                LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{67, 71, 89, 83, 101, 119, 57, 50, 74, 69, 69, 119, 82, 83, 66, 84, 74, 119, 61, 61, 10},77), HexDecryptUtils.decrypt(new byte[]{},85), e2);
                throw new NetworkException(402121, HexDecryptUtils.decrypt(new byte[]{},223));
            }
            ResponseParser responseParser = this.parser;
            // With no parser, a valid JSON body still gives null.
            if (responseParser != null) {
                parse = responseParser.parse(jSONObject);
            }
            return parse;
        } catch (JSONException e4) {
            LogUtil.error(HexDecryptUtils.decrypt(new byte[]{},222), HexDecryptUtils.decrypt(new byte[]{},43), e4);
        } catch (UnsupportedEncodingException e5) {
            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{},132), Base64DecryptUtils.decrypt(new byte[]{},121), e5);
        }
        // Reached only after one of the outer handlers has logged its error.
        throw new NetworkException(402121, HexDecryptUtils.decrypt(new byte[]{},172));
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(this.cachedResult)) {
            SecretHelper instance = SecretHelper.getInstance();
            String url = super.getUrl();
            int type = getType();
            // z starts true and is cleared only when an encryption step throws. It then picks the
            // plain fallback and is passed to setCancelled.
            boolean z = true;
            String str = "";
            String str2 = str;
            if (type == 1) {
                // Parameters go into the URL, encrypted when possible
                String replaceParams = ParamBuilder.replaceParams(url, this.params);
                if (isFinished()) {
                    try {
                        str2 = instance.encrypt(replaceParams, instance.getKey());
                    } catch (Throwable th) {
                        VOpenLog.w(HexDecryptUtils.decrypt(new byte[]{},166), Base64DecryptUtils.decrypt(new byte[]{},76) + th.getMessage());
                        z = false;
                    }
                }
                // The plain query is used when encryption is off or has failed, so the request
                // still goes out.
                if (!isFinished() || !z) {
                    url = UrlUtils.requestWithParams(replaceParams, true, "", false);
                    url = UrlUtils.appendParam(replaceParams, Base64DecryptUtils.decrypt(new byte[]{},132), url);
                } else {
                    // The encrypted text is added as an extra parameter on top of the query built
                    // from it.
                    String requestParams = UrlUtils.requestWithParams(replaceParams, false, str2, false);
                    url = UrlUtils.appendParam(str2, HexDecryptUtils.decrypt(new byte[]{},64), requestParams);
                }
                LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{},57), Base64DecryptUtils.decrypt(new byte[]{},207) + url);
                this.cachedResult = url;
            } else {
                // For non-1 types the URL is kept as given, and the parameters stay in the map
                // that getHeaders returns.
                this.cachedResult = url;
                if (isFinished()) {
                    try {
                        byte[] key = instance.getKey();
                        // Only the keys named by ParamBuilder.getKeys are passed to decryptMap.
                        // Its non-empty result is written over params and replaces entries with
                        // the same keys.
                        Map<String, String> decryptMap = instance.decryptMap(ParamBuilder.filterKeys(this.params, ParamBuilder.getKeys()), key);
                        if (decryptMap != null && decryptMap.size() > 0) {
                            this.params.putAll(decryptMap);
                        }
                    } catch (Throwable th2) {
                        String str3 = Base64DecryptUtils.decrypt(new byte[]{},235);
                        String str4 = str;
                        HashMap<String, String> hashMap = this.params;
                        String str5 = str;
                        String str6 = str;
                        // Each of the three values sent to reportFailure stays an empty string
                        // unless params is non-null.
                        if (hashMap != null) {
                            str6 = hashMap.get(Base64DecryptUtils.decrypt(new byte[]{},90));
                            str5 = this.params.get(str3);
                            str4 = this.params.get(Base64DecryptUtils.decrypt(new byte[]{},56));
                        }
                        AdTaskManager.getInstance().reportFailure(th2, true, str6, str5, str4);
                        VOpenLog.w(HexDecryptUtils.decrypt(new byte[]{},30), HexDecryptUtils.decrypt(new byte[]{},134) + th2.getMessage());
                        z = false;
                    }
                }
                UrlUtils.requestInto(this.cachedResult, this.params);
                // The plain values are dropped once their encrypted form is in place
                if (isFinished() && z) {
                    // Runs only after requestInto has used the map, so those values are still part
                    // of that call.
                    for (String remove : ParamBuilder.getKeys()) {
                        this.params.remove(remove);
                    }
                }
            }
            setCancelled(z);
        }
        return this.cachedResult;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The live params map is returned, so changes made in getUrl show up here.
        return this.params;
    }
}
