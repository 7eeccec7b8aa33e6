/*
 * Parses a JSON response that carries a status code and message alongside host, ttl and two
 * address arrays, and builds a DnsRecord stamped with the current time. Only the array matching
 * the request's IP version is read. Any error code or message, as well as empty or invalid
 * content, produces DnsRecord.create with the request's host. The error is also logged when
 * logging is on.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.IpVersion;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.resolver.DnsResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorCodeResponseParser implements IpParser {

    public ErrorCodeResponseParser() {
    }

    @Override
    public DnsRecord parse(DnsResponse response, DnsRequest request, Config config, String responseContent) {
        JSONObject object = null;
        if (TextUtils.isEmpty(responseContent)) {
            return DnsRecord.create(request.getHost());
        } else {
            try {
                object = new JSONObject(responseContent);
            } catch (Exception ex1) {
            }

            if (object == null) {
                return DnsRecord.create(request.getHost());
            } else {
                int code = object.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 53));
                String msg = object.optString(HexDecryptUtils.decrypt(new byte[]{}, 29));
                // A missing code reads as 0 and a missing message as empty, so a body without
                // either counts as success. For example, code 200 with no message passes, while
                // code 404 or any non-empty message fails.
                if (code < 400 && TextUtils.isEmpty(msg)) {
                    String host = object.optString(HexDecryptUtils.decrypt(new byte[]{}, 90));
                    if (TextUtils.isEmpty(host)) {
                        host = request.getHost();
                    }

                    // ttl defaults to 0 when absent.
                    int ttl = object.optInt(HexDecryptUtils.decrypt(new byte[]{}, 104));
                    JSONArray ipArr = object.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 55));
                    // Stays empty when the matching array is absent or the version matches neither
                    // branch. A record is still returned with no addresses, unlike
                    // DefaultResponseParser.
                    String[] ips = new String[0];

                    // The two branches test different IP versions, so at most one of them fills
                    // ips.
                    if (ipArr != null && request.getIpVersion() == IpVersion.IPV4) {
                        ips = new String[ipArr.length()];

                        for (int i = 0; i < ipArr.length(); i++) {
                            ips[i] = ipArr.optString(i);
                        }
                    }

                    JSONArray bipArr = object.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 48));
                    if (bipArr != null && request.getIpVersion() == IpVersion.IPV6) {
                        ips = new String[bipArr.length()];

                        for (int i = 0; i < bipArr.length(); i++) {
                            ips[i] = bipArr.optString(i);
                        }
                    }

                    // The record's time is taken now, in seconds, not from the response.
                    return DnsRecord.createAt(host, ips, ttl, DnsRecord.nowSeconds());
                } else {
                    if (HttpDnsLogger.logEnabled) {
                        String errorInfo = Base64DecryptUtils.decrypt(new byte[]{}, 216) + code
                                + HexDecryptUtils.decrypt(new byte[]{}, 74) + msg;
                        String tag = HexDecryptUtils.decrypt(new byte[]{}, 80);
                        HttpDnsLogger.error(tag, errorInfo);
                    }

                    return DnsRecord.create(request.getHost());
                }
            }
        }
    }
}
