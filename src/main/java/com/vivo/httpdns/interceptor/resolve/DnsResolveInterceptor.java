/*
 * Resolves a request's host through a handler chain, using the host cache to decide whether a
 * network call is needed and writing fresh results back to it. A cached record that is still valid
 * only sets the request's expired time, and the method returns code -5 when the request then says
 * no request is needed. An expired or missing record gives a provisional -41 or -42 response, and
 * a missing next handler gives -43. Otherwise chain.proceed runs up to retryLimit times: the
 * returned IPs are filtered against the request's filter list, records not marked as cached are
 * stored in the cache, and the result is the filtered response, -6 when nothing survives
 * filtering, or -7 when no usable record arrived.
 */
package com.vivo.httpdns.interceptor.resolve;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.chain.ChainTask;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.cache.HostCache;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.ChainHandler;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.io.IOException;
import java.util.Arrays;

public class DnsResolveInterceptor extends ChainHandler<DnsResponse> {

    /**
     * Caps chain.proceed at two calls per intercept; only a null or empty record from the first
     * call leads to the second.
     */
    private final int retryLimit = 2;

    public DnsResolveInterceptor() {
        super(Base64DecryptUtils.decrypt(new byte[]{}, 37));
    }

    @Override
    public DnsResponse intercept(ChainTask.Chain<DnsResponse> chain) throws IOException {
        DnsRequest request = chain.getTask().getRequest();
        HostCache cache = chain.getTask().getHostCache();
        DnsRecord cachedRecord = cache.get(request.getHost());
        Config config = chain.getTask().getConfig();
        DnsResponse response = null;
        
        // 缓存检查和状态验证
        if (cachedRecord != null && !cachedRecord.isEmpty()) {
            // 检查缓存过期状态
            boolean isExpired = cachedRecord.isExpired(config);
            
            // A valid record is not returned here; it only copies its expired time onto the
            // request, and request.shouldRequest() then decides whether resolution continues.
            if (!isExpired) {
                int expiredTime = cachedRecord.getExpiredTime();
                request.setExpiredTime(expiredTime);

                // 日志记录
                boolean enableLog = HttpDnsLogger.logEnabled;
                if (enableLog) {
                    String logMsg = HexDecryptUtils.decrypt(new byte[]{}, 154) + expiredTime
                            + HexDecryptUtils.decrypt(new byte[]{}, 240) + request.getExpiredTime();
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 141), logMsg);
                }
                
                  if (!request.shouldRequest()) {
                      String message = HexDecryptUtils.decrypt(new byte[]{}, 250);
                      if (enableLog) {
                          HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 189), message);
                      }
                      // Code -5 ends the chain early, so no later handler runs.
                      return new DnsResponse.ResponseBuilder(chain, this)
                              .code(-5)
                              .message(message)
                              .build();
                  }
            } else {
                // 缓存已过期，生成错误响应
                String message = HexDecryptUtils.decrypt(new byte[]{}, 58);
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 200), message);
                }
                // Provisional result: the first chain.proceed call overwrites it, and if the loop
                // never runs it still has to pass the final check below.
                response = new DnsResponse.ResponseBuilder(chain, this)
                        .code(-41)
                        .message(message)
                        .build();
            }
        } else {
            // 缓存不存在或无效
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 147);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 195), message);
            }
            response = new DnsResponse.ResponseBuilder(chain, this)
                    .code(-42)
                    .message(message)
                    .build();
        }
        
        // 检查后续处理链
        if (chain.getNext() == null) {
            String message = HexDecryptUtils.decrypt(new byte[]{}, 55);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 66), message);
            }
            // Without a next handler nothing can resolve the host, so -43 replaces any provisional
            // -41 or -42 response.
            return new DnsResponse.ResponseBuilder(chain, this)
                    .code(-43)
                    .message(message)
                    .build();
        }
        
        if (HttpDnsLogger.logEnabled) {
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 129)
                    + chain.getNext().getName() + Base64DecryptUtils.decrypt(new byte[]{}, 19);
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 224), message);
        }

        // Counts calls to chain.proceed; the loop also stops as soon as request.shouldRequest()
        // turns false.
        int retryCount = 0;
        
        // 重试循环
        while (request.shouldRequest() && retryCount < retryLimit) {
            retryCount++;
            
            response = chain.proceed();
            DnsRecord responseRecord = response.getRecord();
            
            // 检查响应有效性
            if (responseRecord == null || responseRecord.isEmpty()) {
                // An empty answer is retried while tries remain; after the last try it stays in
                // response and the final check turns it into -7.
                continue;
            }
            
            // 处理响应 IP 地址
            String[] originalIps = responseRecord.getIps();
            // Only a non-empty result from removeEntries counts as success; a null or empty array
            // takes the all-filtered path below.
            String[] filteredIps = HttpDnsUtils.removeEntries(originalIps, request.getFilterIps());
            
            // 沿用缓存记录的存储行号，无缓存时为 -1 以便新插入
            int expiredTime = cachedRecord != null ? cachedRecord.getExpiredTime() : -1;
            responseRecord.setExpiredTime(expiredTime);
            
            if (filteredIps != null && filteredIps.length > 0) {
                // 找出被过滤掉的 IP
                String[] excludedIps = HttpDnsUtils.excludeValues(originalIps, filteredIps);
                // The order matters: the record is cached while it holds the excludeValues result,
                // and only after cache.put is it switched to filteredIps, which is the list the
                // caller receives.
                responseRecord.setIps(excludedIps);
                
                // 更新缓存
                if (!responseRecord.isFromCache()) {
                    if (HttpDnsLogger.logEnabled) {
                        String message = HexDecryptUtils.decrypt(new byte[]{}, 175)
                                + Arrays.toString(responseRecord.getIps());
                        HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 35), message);
                    }
                    cache.put(request.getHost(), responseRecord);
                }
                
                responseRecord.setIps(filteredIps);
                return response;
            }
            
            // 所有 IP 都被过滤
            if (!responseRecord.isFromCache()) {
                if (HttpDnsLogger.logEnabled) {
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 159)
                            + Arrays.toString(responseRecord.getIps());
                    HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 139), message);
                }
                // In this branch setIps is never called, so the record is cached with the IPs it
                // arrived with.
                cache.put(request.getHost(), responseRecord);
            }
            
            String errorMessage = HexDecryptUtils.decrypt(new byte[]{}, 154);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 32), errorMessage);
            }
            
            // Returns -6 at once, with no further retry, even when a second try is still allowed.
            return new DnsResponse.ResponseBuilder(chain, this)
                    .code(-6)
                    .message(errorMessage)
                    .build();
        }
        
        // 最终检查
        if (response == null || response.getRecord() == null || response.getRecord().isEmpty()) {
            // Reached when the loop never ran or every try returned nothing usable; any response
            // without a non-empty record, provisional ones included, becomes -7.
            String message = HexDecryptUtils.decrypt(new byte[]{}, 49);
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 45), message);
            }
            response = new DnsResponse.ResponseBuilder(chain, this)
                    .code(-7)
                    .message(message)
                    .build();
        }
        
        return response;
    }
}
