/*
 * Fetches a configuration reply over HTTP as one step of a handler chain and copies the JSON
 * result into the Config object held in the chain context. fetchConfig gets the config, request,
 * SSL socket factory and hostname verifier from the context, builds an HttpClient and runs it.
 * Transport errors, responses that carry an exception, non-success statuses, empty bodies and
 * unparsable JSON are logged and leave the Config unchanged. A parsed body goes to the nested
 * ResponseParser, which checks a result code, reads the first element of a data array and writes
 * its values into the same Config instance. That shared instance is what fetchConfig returns in
 * every case.
 */
package com.vivo.httpdns.config.task;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.chain.ChainTask;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.BaseTask;
import com.vivo.httpdns.handler.ChainHandler;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.CryptoUtils;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chain step whose result is always the context's own Config; it never builds a new one, and
 * updates reach callers only through changes made to that instance.
 */
public class ConfigFetchTask extends ChainHandler<Config> {

    public ConfigFetchTask() {
        super(Base64DecryptUtils.decrypt(new byte[]{}, 226));
    }

    /**
     * Every path returns the context's Config. Only a successful response with a non-empty body
     * that parses as JSON causes changes, and ResponseParser makes those changes in place.
     */
    @Override
    public Config fetchConfig(ChainTask.Chain chain) throws IOException {
        Config config = chain.getContext().getConfig();
        DnsRequest dnsRequest = chain.getContext().getDnsRequest();
        SSLSocketFactory sslSocketFactory = chain.getContext().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.getContext().getHostnameVerifier();
        // A new client is built on each call from the request and the context's TLS socket factory
        // and hostname verifier, so nothing carries over between fetches.
        HttpClient httpClient = new HttpClient(dnsRequest, config, sslSocketFactory, hostnameVerifier);
        HttpResponse httpResponse;

        // An HttpException ends the fetch early with the config untouched; any other IOException
        // from execute is not caught here and goes to the caller, as the throws clause allows.
        try {
            httpResponse = httpClient.execute();
        } catch (HttpException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 111),
                        HexDecryptUtils.decrypt(new byte[]{}, 250) + e);
            }

            return config;
        }

        // A failure can come back stored on the response instead of thrown, so it is checked
        // before the status; it is only logged.
        if (httpResponse.hasException()) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 207),
                        HexDecryptUtils.decrypt(new byte[]{}, 175), httpResponse.exception);
            }
        } else {
            //服务器Http错误处理,不用理睬
            if (!httpResponse.isSuccessful()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 23),
                            Base64DecryptUtils.decrypt(new byte[]{}, 168) + httpResponse.code);
                }
            } else {
                if (HttpDnsLogger.logEnabled) {
                    // The whole body is joined into the log text only when logging is on, so
                    // nothing is built otherwise.
                    String resultStr = HexDecryptUtils.decrypt(new byte[]{}, 107) + httpResponse.body;
                    HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 87), resultStr);
                }

                JSONObject jsonObject = null;

                // Parsing needs a non-empty body. A JSONException is logged and leaves jsonObject
                // null, so the parser is then skipped.
                if (httpResponse.isSuccessful() && !TextUtils.isEmpty(httpResponse.body)) {
                    try {
                        jsonObject = new JSONObject(httpResponse.body);
                    } catch (JSONException e) {
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 154),
                                    HexDecryptUtils.decrypt(new byte[]{}, 49), e);
                        }
                    }
                }

                if (jsonObject != null) {
                    // The parser gets the same Config reference that this method returns.
                    new ResponseParser(jsonObject, config).run();
                }
            }
        }

        return config;
    }

    /**
     * Copies one decoded reply onto a Config; the super call passes a name and an empty argument
     * array to BaseTask.
     */
    public static class ResponseParser extends BaseTask {

        public final JSONObject jsonData;

        public final Config config;

        public ResponseParser(JSONObject jsonData, Config config) {
            super(HexDecryptUtils.decrypt(new byte[]{}, 52), new Object[0]);
            this.jsonData = jsonData;
            this.config = config;
        }

        /**
         * A null or empty object does nothing. A rejected code logs and returns without calling
         * success. A missing data array or a first element that is not an object calls success
         * without changing any field.
         */
        @Override
        public void applyConfig() {

            if (jsonData != null && jsonData.length() > 0) {

                // optInt yields 0 for a missing or non-numeric value, so a reply without a code is
                // treated like code 0 and accepted.
                int code = jsonData.optInt(HexDecryptUtils.decrypt(new byte[]{}, 45));

                if (code != ZERO && code != DEFAULT_TIMEOUT) {

                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 121),
                                HexDecryptUtils.decrypt(new byte[]{}, 207) + code);
                    }

                    return;
                }

                String version = jsonData.optString(Base64DecryptUtils.decrypt(new byte[]{}, 0));

                JSONArray rawData = jsonData.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 3));

                if (rawData == null || rawData.length() == 0) {

                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 42),
                                Base64DecryptUtils.decrypt(new byte[]{}, 97) + code);
                    }

                    config.success();
                    return;
                }

                // Only the first element of the data array is read; any later entries are ignored.
                JSONObject appConfig = rawData.optJSONObject(0);

                if (appConfig == null) {

                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 230),
                                HexDecryptUtils.decrypt(new byte[]{}, 66) + code);
                    }

                    config.success();
                    return;
                }

                // Each list is stored as its JSON array text. A missing key keeps the earlier
                // value in place rather than clearing it.
                JSONArray backs = appConfig.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 96));
                if (backs != null) {
                    config.setBackDomains(backs.toString());
                }

                JSONArray skips = appConfig.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 54));
                if (skips != null) {
                    config.setWhiteList(skips.toString());
                }

                JSONArray withouts = appConfig.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 84));
                if (withouts != null) {
                    config.setPreParseDomains(withouts.toString());
                }

                JSONArray arrayIps = appConfig.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 178));
                if (arrayIps != null) {
                    config.setGuaranteedDomainIps(arrayIps.toString());
                }

                // A missing ttl gives 0, which makes both the offset and the delay 0.
                int ttl = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 192));
                boolean logEnabled = HttpDnsLogger.logEnabled;
                if (logEnabled) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 33),
                            HexDecryptUtils.decrypt(new byte[]{}, 118) + ttl);
                }

                int expire = appConfig.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 211));
                // random offset in [-ttl, ttl]; its absolute value is the delay
                int offset = (int) ((ttl + ttl + 1) * Math.random() - ttl);
                // For example, with ttl 10 and Math.random 0.9 the offset is 21*0.9-10 = 8.9,
                // truncated to 8, so the delay is 8. A random value of 0.2 gives -5.8, truncated
                // to -5, so the delay is 5. Because truncation goes toward zero, values from -0.99
                // to 0.99 all become 0, so 0 comes up about twice as often as any other offset.
                int delay = Math.abs(offset);
                if (logEnabled) {
                    HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 118),
                            Base64DecryptUtils.decrypt(new byte[]{}, 183) + delay);
                }
                // Jitter is applied only when expire exceeds ttl. Since the offset is at least
                // -ttl, the result stays above zero; for example, expire 300 with offset -5
                // becomes 295.
                if (expire > ttl) {
                    expire += offset;
                }

                int provider = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 21));
                int strategy = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 117));
                int cacheTime = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 75));
                int scheme = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 41));
                int forbiden = appConfig.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 174));
                // Each flag is true only when its field equals 1. A missing field reads as 0,
                // which makes it false.
                boolean monitorSwitch = appConfig.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 85)) == ACTIVE;
                boolean preParseSwitch = appConfig.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 13)) == ACTIVE;
                boolean ipGuaranteedEnable = appConfig.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 15)) == ENABLED;
                boolean httpOnlyEnable = appConfig.optInt(HexDecryptUtils.decrypt(new byte[]{}, 132)) == ENABLED;
                String sampleStr = appConfig.optString(HexDecryptUtils.decrypt(new byte[]{}, 174));
                String errorIpsStr = appConfig.optString(HexDecryptUtils.decrypt(new byte[]{}, 213));

                // 将网络传输下来的数据进行相关赋值操作
                config.setDataVersion(version)
                        .setDelayTime(delay)
                        .setExpireTime(expire)
                        .setProvider(provider)
                        .setStrategy(strategy)
                        .setCacheTime(cacheTime)
                        .setScheme(scheme)
                        .setForbiden(forbiden)
                        .setErrorIpsStr(errorIpsStr)
                        .setMonitorSwitch(monitorSwitch)
                        .setPreParseSwitch(preParseSwitch)
                        .setIpGuaranteedEnable(ipGuaranteedEnable)
                        .setAllowHttpOnly(httpOnlyEnable)
                        .setSampleRatio(sampleStr);

                // Account data is optional. The server address strings go through
                // HttpDnsUtils.parseServerIps as they arrive, while id, secret and token are
                // decrypted below. The log line prints the raw account id but masks the other two
                // with asterisks.
                JSONObject accountInfo = appConfig.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 65));
                if (accountInfo != null) {
                    String accountId = accountInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 136));
                    String secret = accountInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 215));
                    String token = accountInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 37));
                    if (logEnabled) {
                        HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 116),
                                HexDecryptUtils.decrypt(new byte[]{}, 60) + accountId
                                        + Base64DecryptUtils.decrypt(new byte[]{}, 2) + "***"
                                        + Base64DecryptUtils.decrypt(new byte[]{}, 219) + "***");
                    }
                    String httpMainServer = accountInfo.optString(HexDecryptUtils.decrypt(new byte[]{}, 24));
                    String httpsMainServer = accountInfo.optString(Base64DecryptUtils.decrypt(new byte[]{}, 51));
                    config.setHttpServerIps(HttpDnsUtils.parseServerIps(httpMainServer))
                            .setHttpsServerIps(HttpDnsUtils.parseServerIps(httpsMainServer));

                    // One catch covers all three decryptions. Because the setters are chained, a
                    // failure partway through leaves the fields before it already set and the
                    // later ones at their old values.
                    try {
                        config.setAccountId(CryptoUtils.decrypt(accountId,
                                        Base64DecryptUtils.decrypt(new byte[]{}, 122),
                                        Base64DecryptUtils.decrypt(new byte[]{}, 28)))
                                .setSecret(CryptoUtils.decrypt(secret,
                                        Base64DecryptUtils.decrypt(new byte[]{}, 90),
                                        Base64DecryptUtils.decrypt(new byte[]{}, 55)))
                                .setToken(CryptoUtils.decrypt(token,
                                        HexDecryptUtils.decrypt(new byte[]{}, 212),
                                        Base64DecryptUtils.decrypt(new byte[]{}, 158)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The update time and success are set even when decryption failed or there was no
                // account object.
                config.setUpdateTime(System.currentTimeMillis());

                // success is reached here and on the two empty-data paths, but not after a
                // rejected code.
                config.success();

                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 192),
                            Base64DecryptUtils.decrypt(new byte[]{}, 169));
                }
            }
        }

        /**
         * ZERO and DEFAULT_TIMEOUT are used only as the two accepted values of the reply code in
         * applyConfig.
         */
        private static final int ZERO = 0;
        private static final int DEFAULT_TIMEOUT = 30000;
        /**
         * ENABLED and ACTIVE are both 1; the integer switch fields from the reply are compared
         * against them.
         */
        private static final int ENABLED = 1;
        private static final int ACTIVE = 1;
    }
}
