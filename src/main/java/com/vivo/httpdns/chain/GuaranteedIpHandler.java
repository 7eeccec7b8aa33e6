/*
 * Builds a DNS answer from a fixed per-host IP list held in the config. A forbidden config gives
 * code -2 and a disabled feature gives code -33, and both are returned at once. Otherwise the
 * configured IPs are split and filtered against the config's error IPs or patterns. The remaining
 * IPs form a new record, returned with code 30 and flag 8. If no IP remains or none is configured,
 * a negative response is built; if the chain already holds an error, the next handler's result
 * replaces it.
 */
package com.vivo.httpdns.chain;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.handler.ChainHandler;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.task.ChainTask;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuaranteedIpHandler extends ChainHandler<DnsResponse> {

    private static final String logTag = null;
    public GuaranteedIpHandler() {
        super(HexDecryptUtils.decrypt(new byte[]{}, 44));
    }

    @Override
    public DnsResponse process(ChainTask.Chain<DnsResponse> chain) throws IOException {
        DnsResponse response = null;
        Config config = chain.getContext().getConfig();

        String host = chain.getContext().getRequest().getHost();

        // The forbidden check comes first, so it wins even when guaranteed IPs are enabled.
        if (config.isForbiden()) {
            response = new DnsResponse.ResponseBuilder(chain, this)
                    .setCode(-2)
                    .setMessage(Base64DecryptUtils.decrypt(new byte[]{}, 103))
                    .build();
        } else if (!config.isIpGuaranteedEnable()) {
            String status = Base64DecryptUtils.decrypt(new byte[]{}, 222);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 113), status);
            }
            response = new DnsResponse.ResponseBuilder(chain, this)
                    .setCode(-33)
                    .setMessage(status)
                    .build();
        } else {
            // A null or empty value means there is no list for this host, which leads to code -32.
            String ips = config.getGuaranteedIps(host);
            String message = null;
            if (!TextUtils.isEmpty(ips)) {
                String[] ipArray = ips.split(HexDecryptUtils.decrypt(new byte[]{-9}, 219));
                if (ipArray.length > 0) {
                    List<String> ipList = new ArrayList<>();
                    for (String ip : ipArray) {
                        // Entries matched by the error IPs or patterns are dropped. For example,
                        // three configured IPs with one blocked leave a record of two IPs.
                        if (HttpDnsUtils.isNotBlocked(ip, config.getErrorIpsOrRegexs())) {
                            ipList.add(ip);
                        }
                    }
                    // When every entry is blocked, the list is empty and control falls through to
                    // the -31 response below. The same happens when the split gives no pieces.
                    if (ipList.size() > 0) {
                        DnsRecord record = DnsRecord.createWithIps(host, ipList.toArray(new String[ipList.size()]));
                        message = HexDecryptUtils.decrypt(new byte[]{}, 44) + host
                                + Base64DecryptUtils.decrypt(new byte[]{}, 238) + ipList;
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 168), message);
                        }
                        // Code 30, fromCache true and flag 8 set this answer apart from the lookup
                        // handler's cache hit, which uses code 10 and the record's own state.
                        response = new DnsResponse.ResponseBuilder(chain, this)
                                .setFromCache(true)
                                .setCode(30)
                                .setRecord(record)
                                .setFlags(8)
                                .setMessage(message)
                                .build();
                        return response;
                    }
                }
                message = Base64DecryptUtils.decrypt(new byte[]{}, 52);
                response = new DnsResponse.ResponseBuilder(chain, this)
                        .setCode(-31)
                        .setMessage(message)
                        .build();
            } else {
                message = Base64DecryptUtils.decrypt(new byte[]{}, 105);
                response = new DnsResponse.ResponseBuilder(chain, this)
                        .setCode(-32)
                        .setMessage(message)
                        .build();
            }
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 161), message);
            }
            // The handler proceeds only when an earlier error is on the chain. Otherwise the -31
            // or -32 response is returned unchanged.
            if (chain.getError() != null) {
                if (HttpDnsLogger.logEnabled) {
                    String errorMsg = HexDecryptUtils.decrypt(new byte[]{}, 17) + chain.getError().getMessage()
                            + HexDecryptUtils.decrypt(new byte[]{}, 7);
                    HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 25), errorMsg);
                }
                response = chain.proceed();
            }
        }
        return response;
    }
}
