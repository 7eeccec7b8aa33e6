/*
 * Parses a JSON response whose addresses sit under an object keyed by host name. It first copies
 * the top-level message into the DnsResponse. Only for a response with code 200, it then looks up
 * the entry named exactly as the requested host and builds a record from its address array and the
 * top-level ttl. Every other case returns DnsRecord.create with the request's host.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.resolver.DnsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostKeyedResponseParser implements IpParser {
    public HostKeyedResponseParser() {
    }

    @Override
    public DnsRecord parse(DnsResponse response, DnsRequest request, Config config, String responseContent) {
        JSONObject resObject = null;
        if (TextUtils.isEmpty(responseContent)) {
            return DnsRecord.create(request.getHost());
        } else {
            try {
                resObject = new JSONObject(responseContent);
            } catch (Exception exception) {
            }

            if (resObject == null) {
                return DnsRecord.create(request.getHost());
            } else {
                String msg = resObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 93));
                if (response != null) {
                    // Set before the code check, so a failed response still carries the server's
                    // message.
                    response.setMessage(msg);
                }

                int ttl = resObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 45));
                JSONObject dnsObject = resObject.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 82));
                // A null response counts as a failure, as does any code other than 200.
                if (response != null && response.getCode() == 200) {
                    // Lookup uses the exact host string of the request; a body keyed by another
                    // name falls back.
                    JSONObject hostObject = dnsObject == null ? null : dnsObject.optJSONObject(request.getHost());
                    if (hostObject == null) {
                        return DnsRecord.create(request.getHost());
                    } else {
                        int type = hostObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 21));
                        JSONArray ips = hostObject.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 89));
                        if (ips == null) {
                            return DnsRecord.create(request.getHost());
                        } else {
                            String[] ip2 = new String[ips.length()];

                            for (int i = 0; i < ips.length(); ++i) {
                                ip2[i] = ips.optString(i);
                            }

                            // An empty array still gives a record with no addresses; the ttl comes
                            // from the top-level object, not from the host entry.
                            return DnsRecord.createAt(request.getHost(), ip2, ttl, DnsRecord.nowSeconds());
                        }
                    }
                } else {
                    return DnsRecord.create(request.getHost());
                }
            }
        }
    }
}
