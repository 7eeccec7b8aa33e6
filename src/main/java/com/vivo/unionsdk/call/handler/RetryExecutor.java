package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

/**
 * 调用方操作
 *
 */
public interface RetryExecutor {
    /**
     * 处理调用方请求
     *
     * @param client       SDK客户端
     * @param retryWrapper 包装器
     */
    void handle(ISdkClient client, SdkCall retryWrapper);
}
