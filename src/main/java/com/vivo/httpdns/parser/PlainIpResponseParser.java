/*
 * Parses a plain-text body in which a first field lists addresses and an optional second field
 * holds an integer type. The body is split into fields first, then the address field is split into
 * single addresses. Non-empty content marks the request as parsed before anything is split; empty
 * content returns DnsRecord.create with the request's host.
 */
package com.vivo.httpdns.parser;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.resolver.DnsResponse;

public class PlainIpResponseParser implements IpParser {

    public PlainIpResponseParser() {
    }

    private final String unusedText = HexDecryptUtils.decrypt(new byte[]{}, 13);

    @Override
    public DnsRecord parse(DnsResponse response, DnsRequest request, Config config, String responseContent) {
        if (!TextUtils.isEmpty(responseContent)) {
            request.markParsed();
        }

        if (!TextUtils.isEmpty(responseContent)) {
            // String.split takes a regular expression and drops trailing empty strings; fields
            // beyond the second are ignored.
            String[] result = responseContent.split(Base64DecryptUtils.decrypt(new byte[]{}, 246));
            int type = 0;
            if (result.length > 1) {
                try {
                    // A non-numeric second field is logged when logging is on and type stays 0, as
                    // it does when there is no second field.
                    type = Integer.parseInt(result[1]);
                } catch (Throwable ex) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 118),
                                Base64DecryptUtils.decrypt(new byte[]{}, 150), ex);
                    }
                }
            }

            String[] ips = result[0].split(Base64DecryptUtils.decrypt(new byte[]{}, 163));
            return DnsRecord.createWithType(request.getHost(), ips, type);
        } else {
            return DnsRecord.create(request.getHost());
        }
    }
}
