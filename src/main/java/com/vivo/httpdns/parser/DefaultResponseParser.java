/*
 * Turns a JSON response body into a DnsRecord for the requested host. It reads a host name, a
 * numeric type and an array of addresses from the top-level object. Empty content, invalid JSON, a
 * missing array or an empty array all yield DnsRecord.create with only the request's host.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.resolver.DnsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultResponseParser implements IpParser {
    public DefaultResponseParser() {
    }

    @Override
    public DnsRecord parse(DnsResponse response, DnsRequest request, Config config, String responseContent) {
        if (TextUtils.isEmpty(responseContent)) {
            return DnsRecord.create(request.getHost());
        } else {
            JSONObject object = null;

            try {
                // A parse error is swallowed and leaves object null, which takes the fallback
                // below.
                object = new JSONObject(responseContent);
            } catch (Exception ex) {
            }

            if (object == null) {
                return DnsRecord.create(request.getHost());
            } else {
                String host = object.optString(Base64DecryptUtils.decrypt(new byte[]{}, 6));
                // optInt gives 0 when the field is absent or not numeric.
                int type = object.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 155));
                JSONArray ipArray = object.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 145));
                if (ipArray == null) {
                    return DnsRecord.create(request.getHost());
                } else {
                    String[] ips = new String[ipArray.length()];

                    for (int i = 0; i < ipArray.length(); i++) {
                        ips[i] = ipArray.optString(i);
                    }

                    if (ips.length == 0) {
                        return DnsRecord.create(request.getHost());
                    } else {
                        // The host from the body wins when non-empty; otherwise the request's host
                        // is used.
                        String h = TextUtils.isEmpty(host) ? request.getHost() : host;
                        return DnsRecord.createWithType(h, ips, type);
                    }
                }
            }
        }
    }
}
