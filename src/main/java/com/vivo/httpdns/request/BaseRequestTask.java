/*
 * Holds what a DNS request task needs and runs the subclass's doExecute in one of two ways: the
 * DnsManager, the request data, the config, the TLS factory and hostname verifier, the chain
 * callback and the manager's host cache. executeSync runs it on the caller's thread and then
 * reports syncFinished to the DnsManager. submitAsync wraps it in an AsyncRunnable queued on the
 * DnsManager, which hands the result or failure to a ResultListener and then reports
 * asyncFinished. The getters expose these shared inputs to the chain handlers.
 */
package com.vivo.httpdns.request;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.httpdns.cache.HostCache;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.chain.ResultListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.BaseTask;
import com.vivo.httpdns.dispatch.DnsManager;
import com.vivo.httpdns.http.DnsRequest;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 服务任务的具体实现，其主要功能是处理请求链中的任务
 * 包括同步执行、异步执行以及任务执行后的结果处理
 * 泛型 T 表示任务执行的返回值类型
 */
public abstract class BaseRequestTask<T> implements DnsRequestTask<T> {

    // 任务调度
    public final DnsManager request;
    // 请求对象
    public final DnsRequest response;
    // 配置信息
    public Config config;
    // https用到的
    private SSLSocketFactory sslFactory;
    private HostnameVerifier hostnameVerifier;
    // 缓存
    private HostCache stats;
    // 请求链回调
    private RequestChain<T> chainCallback;

    public BaseRequestTask(@NonNull DnsManager request,
                           @NonNull DnsRequest response,
                           @NonNull Config config,
                           SSLSocketFactory sslFactory,
                           HostnameVerifier hostnameVerifier,
                           RequestChain<T> chainCallback) {
        this.request = request;
        this.response = response;
        this.config = config;
        this.sslFactory = sslFactory;
        this.hostnameVerifier = hostnameVerifier;
        // The host cache is read from the manager once, here; if the manager's cache reference
        // changes later, this task does not see it.
        this.stats = request.getHostCache();
        this.chainCallback = chainCallback;
    }

    // 异步服务任务：在子线程中执行一个任务，而不阻塞当前线程的进一步执行
    public void submitAsync(ResultListener<T> callback) {
        AsyncRunnable runnable = new AsyncRunnable(callback);
        // 提交异步任务：交由 DnsManager 进行任务调度
        request.enqueue(runnable);
    }

    @Override
    public SSLSocketFactory getSslFactory() {
        return sslFactory;
    }

    @Override
    public RequestChain<T> getChainCallback() {
        return chainCallback;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    @Override
    public DnsRequest getResponse() {
        return response;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    // 同步服务任务：直接在当前线程中执行任务
    public T executeSync() throws IOException {
        // If doExecute throws, the exception leaves this method before syncFinished is called.
        T t = doExecute();
        // 通知 DnsManager 任务已结束
        request.syncFinished(this);

        return t;
    }

    @Override
    public HostCache getStats() {
        return stats;
    }

    public abstract T doExecute() throws IOException;

    /**
     * 异步执行的任务
     */
    public final class AsyncRunnable extends BaseTask {

        // 请求结果回调
        private final ResultListener<T> callback;

        public AsyncRunnable(ResultListener<T> callback) {
            super(Base64DecryptUtils.decrypt(new byte[]{}, 148), new Object[]{""});
            this.callback = callback;
        }

        @Override
        public void execute() {
            try {
                // Only IOException becomes a failed callback, with code 500 and the exception's
                // toString as the message; any other exception leaves execute before asyncFinished
                // runs.
                T execute = doExecute();
                // 成功后的回调
                callback.succeed(execute);
            } catch (IOException e) {
                // 失败后的回调
                callback.failed(500, e.toString());
            }

            // 通知 DnsManager 异步任务已结束
            request.asyncFinished(this);
        }
    }
}
