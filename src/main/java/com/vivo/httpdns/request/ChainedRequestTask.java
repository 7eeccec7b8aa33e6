/*
 * Builds the ordered list of chain handlers for one DNS request and runs it through a
 * ChainExecutor, starting at index 0. The list depends first on whether the request is a prefetch,
 * then on its retry or port-switch flags, and otherwise on config.getStrategy(). Prefetch lists
 * use DnsResolveInterceptor where non-prefetch lists use DnsLookupHandler. Every prefetch branch
 * that adds handlers also sets the request type before the chain starts. Each HttpFetchHandler
 * added gets an IpParser chosen by config.getProvider().
 */
package com.vivo.httpdns.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.chain.ChainExecutor;
import com.vivo.httpdns.chain.ChainTask;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.DnsManager;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.chain.DnsLookupHandler;
import com.vivo.httpdns.chain.DnsResolveHandler;
import com.vivo.httpdns.chain.GuaranteedIpHandler;
import com.vivo.httpdns.chain.HttpFetchHandler;
import com.vivo.httpdns.chain.RetryFetchHandler;
import com.vivo.httpdns.chain.RetryResolveHandler;
import com.vivo.httpdns.interceptor.resolve.DnsResolveInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.parser.DefaultIpParser;
import com.vivo.httpdns.parser.DefaultResponseParser;
import com.vivo.httpdns.parser.ErrorCodeResponseParser;
import com.vivo.httpdns.parser.HostKeyedResponseParser;
import com.vivo.httpdns.parser.IpParser;
import com.vivo.httpdns.parser.PlainIpResponseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 处理带请求链的 DNS 请求实现
 * 基于 BaseRequestTask 基类，实现了 DnsRequestTask 接口
 * 功能
 * 1. 支持请求链执行【处理请求链中的多个任务, 便于使用不同的策略和处理步骤进行 DNS 请求】
 * 体现
 * 1. 使用 ArrayList 创建一个任务列表 handlers 用于存储请求链中的各个任务
 * 2. 根据配置和请求类型，向 handlers 列表中添加不同的任务。这些任务包括重试请求、DNS 查找、DNS 解析和 HTTP 请求
 * 3. ChainExecutor 类用于管理和执行请求链。它接受任务列表作为参数，并通过 proceed() 方法执行任务列表。
 */
public class ChainedRequestTask extends BaseRequestTask<DnsResponse> {

    private static final String TAG = null;

    public ChainedRequestTask(DnsManager request, DnsRequest requestData, Config config,
                              SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier,
                              RequestChain<DnsResponse> chainCallback) {
        super(request, requestData, config, sslSocketFactory, hostnameVerifier, chainCallback);
    }

    /**
     * 创建 IP 解析器
     * 根据配置中的供应商，设置不同的解析器
     */
    private IpParser createIpParser() {
        // Providers 1 to 4 each map to their own parser, and any other value, including 0 or a
        // negative, falls to DefaultIpParser; each call builds a new parser, so every
        // HttpFetchHandler gets its own instance.
        switch (config.getProvider()) {
            case 1:
                return new ErrorCodeResponseParser();
            case 2:
                return new DefaultResponseParser();
            case 3:
                return new PlainIpResponseParser();
            case 4:
                return new HostKeyedResponseParser();
            default:
                //其他值默认DefaultIpParser
                return new DefaultIpParser();
        }
    }

    /**
     * 配置请求链上的任务并执行
     * 根据配置和请求属性，配置不同的任务列表，最后执行请求
     */
    @Override
    public DnsResponse doExecute() throws IOException {
        // The executor starts at index 0 of this list, so list order is the order in which the
        // steps are reached.
        List<ChainTask<DnsResponse>> handlers = new ArrayList<>();

        // Prefetch is checked before retry and port switching, so a prefetch request that is also
        // marked for port switching takes the prefetch path and never gets the port-switch list.
        if (!response.isPrefetch()) {
            // Retry takes precedence over port switching: a request with both flags gets this
            // three-step list, which has no HttpFetchHandler and no GuaranteedIpHandler.
            if (response.isRetry()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 19),
                            HexDecryptUtils.decrypt(new byte[]{}, 245));
                }
                handlers.add(new RetryFetchHandler());
                handlers.add(new DnsLookupHandler());
                handlers.add(new DnsResolveHandler());
            } else if (response.isSwitchPort()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 22),
                            Base64DecryptUtils.decrypt(new byte[]{}, 12));
                }
                // The port-switch list has RetryResolveHandler in place of DnsResolveHandler, ends
                // with the HTTP fetch and adds no GuaranteedIpHandler.
                handlers.add(new RetryFetchHandler());
                handlers.add(new DnsLookupHandler());
                handlers.add(new RetryResolveHandler());
                handlers.add(new HttpFetchHandler(createIpParser()));
            } else {
                // 普通请求的策略控制
                if (config.getStrategy() == 0) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 171),
                                HexDecryptUtils.decrypt(new byte[]{}, 30));
                    }
                    // Strategy 0 adds no HttpFetchHandler, so createIpParser is not called on this
                    // path.
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsLookupHandler());
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new GuaranteedIpHandler());
                } else if (config.getStrategy() == 1) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 184),
                                HexDecryptUtils.decrypt(new byte[]{}, 219));
                    }
                    // Strategy 1 puts DnsResolveHandler before the retry-resolve and HTTP fetch
                    // steps, so the HTTP fetch is reached after the resolve step.
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsLookupHandler());
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new RetryResolveHandler());
                    handlers.add(new HttpFetchHandler(createIpParser()));
                    handlers.add(new GuaranteedIpHandler());
                } else if (config.getStrategy() == 2) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 214),
                                Base64DecryptUtils.decrypt(new byte[]{}, 162));
                    }
                    // Strategy 2 holds the same six handlers as strategy 1 but moves
                    // DnsResolveHandler after the HTTP fetch; a strategy value other than 0, 1 or
                    // 2 matches no branch and leaves the list empty.
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsLookupHandler());
                    handlers.add(new RetryResolveHandler());
                    handlers.add(new HttpFetchHandler(createIpParser()));
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new GuaranteedIpHandler());
                }
            }
        } else {
            // In the prefetch branch the request type is written onto the request object before
            // any handler runs, so the handlers see it: retry and strategy 0 set 2, and strategies
            // 1 and 2 set 6.
            if (response.isRetry()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 254),
                            Base64DecryptUtils.decrypt(new byte[]{}, 153));
                }
                response.setRequestType(2);
                handlers.add(new RetryFetchHandler());
                // DnsResolveInterceptor takes the second slot that DnsLookupHandler holds in
                // non-prefetch lists; RequestTraceCollector checks for this class when it decides
                // whether to report at the end of the chain.
                handlers.add(new DnsResolveInterceptor());
                handlers.add(new DnsResolveHandler());
            } else {
                // 需要预解析的普通请求的策略控制
                if (config.getStrategy() == 0) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 237),
                                HexDecryptUtils.decrypt(new byte[]{}, 97));
                    }
                    response.setRequestType(2);
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsResolveInterceptor());
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new GuaranteedIpHandler());
                } else if (config.getStrategy() == 1) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 117),
                                Base64DecryptUtils.decrypt(new byte[]{}, 62));
                    }
                    response.setRequestType(6);
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsResolveInterceptor());
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new RetryResolveHandler());
                    handlers.add(new HttpFetchHandler(createIpParser()));
                    handlers.add(new GuaranteedIpHandler());
                } else if (config.getStrategy() == 2) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 42),
                                Base64DecryptUtils.decrypt(new byte[]{}, 69));
                    }
                    response.setRequestType(6);
                    handlers.add(new RetryFetchHandler());
                    handlers.add(new DnsResolveInterceptor());
                    // This matches the non-prefetch strategy 2 order except for the interceptor in
                    // second place; an unmatched strategy value here adds nothing and leaves the
                    // request type unchanged.
                    handlers.add(new RetryResolveHandler());
                    handlers.add(new HttpFetchHandler(createIpParser()));
                    handlers.add(new DnsResolveHandler());
                    handlers.add(new GuaranteedIpHandler());
                }
            }
        }

        // 执行请求链
        return new ChainExecutor<>(handlers, 0, this).proceed();
    }

}
