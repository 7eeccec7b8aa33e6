/*
 * Gets the config through the rest of the chain and tries again while the resulting config asks
 * for a server shift and the request still has another server. Each attempt's exception is logged
 * and swallowed. The config returned is the last one a proceed call produced, or the context's
 * config if every call threw.
 */
package com.vivo.httpdns.config.task;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.handler.ChainHandler;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.RequestContextImpl;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.task.ChainTask;

import java.io.IOException;

/**
 * 处理服务器切换的逻辑
 * 当满足切换条件并且还有下一个服务器时，使用下一个服务器重新请求
 */
public class ServerShiftHandler extends ChainHandler<Config> {

    private static final String logTag = null;

    public ServerShiftHandler() {
        super(Base64DecryptUtils.decrypt(new byte[]{}, 253));
    }

    @Override
    public Config process(ChainTask.Chain<Config> chain) {
        Config config = chain.getContext().getConfig();
        // The cast requires the context's request to be a RequestContextImpl. Otherwise a
        // ClassCastException is thrown before proceed runs.
        DnsRequest request = (RequestContextImpl) chain.getContext().getRequest();
        if (HttpDnsLogger.logEnabled) {
            String message = HexDecryptUtils.decrypt(new byte[]{}, 129) + request.getServer();
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 140), message);
        }
        try {
            // The first attempt catches only IOException, so any other exception escapes the
            // handler. The retry loop below catches every Exception.
            config = chain.proceed();
        } catch (IOException e) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 158) + request.getErrorDetail();
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 196), message, e);
            }
        }
        // An exception inside the loop leaves config unchanged, so the loop then ends only through
        // hasNextServer.
        while (config.shouldShiftServer() && request.hasNextServer()) {
            try {
                if (HttpDnsLogger.logEnabled) {
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 102);
                    HttpDnsLogger.info(message, HexDecryptUtils.decrypt(new byte[]{}, 250) + request.getServer());
                }
                config = chain.proceed();
            } catch (Exception e) {
                if (HttpDnsLogger.logEnabled) {
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 198) + request.getErrorDetail();
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 81), message, e);
                }
            }
        }
        return config;
    }
}
