/*
 * Answers a DNS request from the host cache when a usable cached record matches the request's flag
 * mask. Otherwise it passes the request down the chain and writes a good result back into the
 * cache. The request, cache and config all come from the chain's shared context. A missing or
 * invalid record, an expired record, or a flag mismatch each builds a negative-code response. The
 * handler then stops with code -13 if the chain holds no error, or calls chain.proceed() if it
 * does.
 */
package com.vivo.httpdns.chain;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.cache.HostCache;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.handler.ChainHandler;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.task.ChainTask;

import java.io.IOException;
import java.util.Arrays;

public class DnsLookupHandler extends ChainHandler<DnsResponse> {

    private static final String logTag = null;

    public DnsLookupHandler() {
        super(HexDecryptUtils.decrypt(new byte[]{}, 134));
    }

    @Override
    public DnsResponse process(ChainTask.Chain<DnsResponse> chain) throws IOException {
        DnsRequest request = chain.getContext().getRequest();
        HostCache cache = chain.getContext().getCache();
        // The same cache key is used later in putRecord, so a freshly fetched record replaces the
        // entry read here.
        DnsRecord record = cache.getRecord(request.getCacheKey());
        Config config = chain.getContext().getConfig();
        String errorMessage;
        // The branches are tested in order: missing or invalid first, then expiry against the
        // config, then the flag check. Only the flag match returns a cached answer.
        if (record == null || record.isInvalid()) {
            errorMessage = Base64DecryptUtils.decrypt(new byte[]{}, 165);
            new DnsResponse.ResponseBuilder(chain, this)
                    .setRecord(record)
                    .setCode(-12)
                    .setMessage(errorMessage)
                    .build();
        } else if (record.isCacheExpired(config)) {
            errorMessage = Base64DecryptUtils.decrypt(new byte[]{}, 49);
            new DnsResponse.ResponseBuilder(chain, this)
                    .setRecord(record)
                    .setCode(-11)
                    .setFromCache(false)
                    .setMessage(errorMessage)
                    .build();
        } else if ((record.getState() & request.getFlagMask()) != 0) {
            // A hit needs at least one bit shared by the record state and the request mask. For
            // example, state 0b0110 with mask 0b0010 gives 0b0010, which is a hit. Mask 0b1000
            // gives 0 and falls to the -14 branch.
            String message = HexDecryptUtils.decrypt(new byte[]{}, 232) + request.getHost()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 125) + Arrays.toString(record.getIps());
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 174), message);
            }
            // Code 10 with fromCache true marks the cache hit, and the record's own state is
            // copied into the response flags.
            return new DnsResponse.ResponseBuilder(chain, this)
                    .setCode(10)
                    .setFromCache(true)
                    .setRecord(record)
                    .setFlags(record.getState())
                    .setMessage(message)
                    .build();
        } else {
            errorMessage = HexDecryptUtils.decrypt(new byte[]{}, 143);
            new DnsResponse.ResponseBuilder(chain, this)
                    .setRecord(record)
                    .setCode(-14)
                    .setFromCache(false)
                    .setMessage(errorMessage)
                    .build();
        }
        if (HttpDnsLogger.logEnabled) {
            HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 154), errorMessage);
        }
        // With no error recorded on the chain, the handler returns -13 without calling proceed, so
        // no later handler runs.
        if (chain.getError() == null) {
            errorMessage = HexDecryptUtils.decrypt(new byte[]{}, 19);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 248), errorMessage);
            }
            return new DnsResponse.ResponseBuilder(chain, this)
                    .setCode(-13)
                    .setMessage(errorMessage)
                    .build();
        }
        if (HttpDnsLogger.logEnabled) {
            errorMessage = HexDecryptUtils.decrypt(new byte[]{}, 81) + chain.getError().getMessage()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 3);
            HttpDnsLogger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 136), errorMessage);
        }
        // 缓存不可用时继续请求，并把有效结果写回缓存
        DnsResponse localResponse = chain.proceed();
        DnsRecord newRecord = localResponse.getRecord();
        // A null, invalid or failed record is returned as it is, and the cache entry read earlier
        // is left unchanged.
        if (newRecord == null || newRecord.isInvalid() || newRecord.isFailed()) {
            return localResponse;
        }
        if (HttpDnsLogger.logEnabled) {
            String message = HexDecryptUtils.decrypt(new byte[]{}, 56) + Arrays.toString(newRecord.getIps());
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 223), message);
        }
        // The record is stored under the key used for the lookup, replacing any missing, expired
        // or mismatched entry.
        cache.putRecord(request.getCacheKey(), newRecord);
        return localResponse;
    }
}
