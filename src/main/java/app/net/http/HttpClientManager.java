/*
 * Wraps one process-wide OkHttp client for GET and POST calls, both blocking and async, and
 * returns each outcome as an HttpResult. getInstance builds the manager lazily under a lock. The
 * constructor reads timeouts from a new HttpConfig and turns proxies off. Blocking methods fill a
 * result whose defaults remain if the call throws. Async methods pass a result to a
 * ResponseCallback from OkHttp's callback thread. For GET requests, buildUrl merges parameters
 * into the URL before the request is built.
 */
package app.net.http;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.util.AppLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {

    // 全局错误异常码
    public static int errorCode = -1;
    public static String TAG = "HttpClientManager";

    /**
     * The timeouts here are applied only once, when the client is built, so changing this object
     * afterwards does not change the client.
     */
    public HttpConfig      config;

    public OkHttpClient client;
    public static HttpClientManager instance = null;
    public static ReentrantLock        lock     = new ReentrantLock();

    public HttpClientManager(){
        try {
            this.config = new HttpConfig();
            // The values are in seconds, matching the units HttpConfig documents.
            client = new OkHttpClient.Builder().connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS).writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }catch (Exception e){

        }

    }

    /**
     * The unlocked null test avoids taking the lock once the manager exists. The second test under
     * the lock stops two threads that both saw null from each creating a manager.
     */
    public static HttpClientManager getInstance(){
        if(instance==null){
            lock.lock();
            try {
                if(instance==null){
                    instance = new HttpClientManager();
                }
            }finally {
                lock.unlock();
            }
        }
        return instance;
    }

    /**
     * Blocks until the response body is read. If the call or the body read throws, the trace is
     * printed and the result keeps code 500 and empty content.
     */
    public HttpResult getSync(String url, Map<String, String> params) {
        url = buildUrl(url, params);
        Request request = new Request.Builder().url(url)
                .get()
                .build();
        HttpResult res = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            res.setCode(response.code());
            res.setMessage(response.message());
            res.setContent(response.body().string());
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike getSync and executePost, this stores the response body as raw bytes and leaves
     * content empty. A failure logs only the exception message.
     */
    public HttpResult postSync(String url, RequestBody body){
        AppLogger.logDebug(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 227)+url+HexDecryptUtils.decrypt(new byte[]{}, 43)+body.toString());

        Request request = new Request.Builder().url(url)
                .post(body)
                .build();
        HttpResult res = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            res.setCode(response.code());
            res.setMessage(response.message());
            res.setBytes(response.body().bytes());
        } catch (Exception  e) {
            AppLogger.logDebugTagged(TAG,e.getMessage());
        }
        return res;
    }

    // Get请求 并发 异步
    public void enqueueGet(String url, Map<String, String> params, final HttpService.ResponseCallback callback, String tag) {
        // Returns at once. The callback later receives either the HTTP status and body text or an
        // error result, and any exception while building or enqueueing is printed.
        try {
            url = buildUrl(url, params);
            Request request = new Request.Builder().url(url).tag(tag)
                    .get()
                    .build();
            // One result object per request, filled by whichever of onFailure or onResponse OkHttp
            // calls.
            final HttpResult result = new HttpResult();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    AppLogger.logDebug(TAG,HexDecryptUtils.decrypt(new byte[]{}, 241)+e.toString());

                    if (callback != null) {
                        // A transport failure reports errorCode, which is -1, so callers can tell
                        // it apart from real HTTP statuses and from the 500 default.
                        result.setCode(errorCode);
                        result.setMessage(e.getMessage());
                        callback.onResult(result);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    AppLogger.logDebug(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 182)+response.toString());

                    // With a null callback, the response body is never read.
                    if (callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        result.setContent(response.body().string());
                        callback.onResult(result);
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Post String 并发 异步 内容
    public void enqueuePostString(String url, String data, HttpService.ResponseCallback callback, String tag) {
        // Builds a body whose media type comes from the decrypt call, then sends it through
        // enqueuePost.
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[]{}, 76)), data);
        enqueuePost(url,body,callback,tag);
    }

    /**
     * Follows the same flow as enqueueGet but sends a POST. An exception while building or
     * enqueueing is swallowed here, so no callback fires in that case.
     */
    public final void enqueuePost(String url, RequestBody body, final HttpService.ResponseCallback callback, String tag) {
        AppLogger.logDebug(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 21)+url+HexDecryptUtils.decrypt(new byte[]{}, 135)+body.toString());
        try {
            Request request = new Request.Builder().url(url).tag(tag)
                    .post(body)
                    .build();
            final HttpResult result = new HttpResult();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    AppLogger.logDebug(TAG,HexDecryptUtils.decrypt(new byte[]{}, 117)+e.toString());

                    if (callback != null) {
                        result.setCode(errorCode);
                        result.setMessage(e.getMessage());
                        callback.onResult(result);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    AppLogger.logDebug(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 210)+response.toString());

                    if (callback != null) {
                        result.setCode(response.code());
                        result.setMessage(response.message());
                        result.setContent(response.body().string());
                        callback.onResult(result);
                    }

                }
            });
        }catch (Exception e){
        }
    }

    // Post String 内容
    public HttpResult postString(String url, String data) {
        // postString and postRawBytes go through executePost, which returns the body as text.
        // postBytes goes through postSync, which returns bytes.
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[]{}, 67)), data);
        return executePost(url, body);
    }

    // Post bytes 内容
    public HttpResult postBytes(String url, byte[] data) {
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[]{}, 131)), data);
        return postSync(url, body);
    }

    // Post byte[] 内容  返回的是字符串
    public HttpResult postRawBytes(String url, byte[] data) {
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[]{}, 168)), data);
        return executePost(url, body);
    }

    /**
     * A blocking POST that reads the response body as a string into content. On an exception, only
     * the message is logged and the defaults remain.
     */
    public HttpResult executePost(String url, RequestBody body) {
        AppLogger.logDebug(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 204)+url+Base64DecryptUtils.decrypt(new byte[]{}, 253)+body.toString());
        Request request = new Request.Builder().url(url)
                .post(body)
                .build();
        HttpResult res = new HttpResult();
        try {
            Response response = client.newCall(request).execute();
            res.setCode(response.code());
            res.setMessage(response.message());
            res.setContent(response.body().string());
        } catch (Exception  e) {
            AppLogger.logDebugTagged(TAG,e.getMessage());
        }
        return res;
    }

    /**
     * Null params returns the url unchanged. For the first entry, if the url lacks the string from
     * one decrypt call, one pair of strings is placed before the key and the value. Every other
     * entry uses the second pair. Keys and values are appended as given, without encoding.
     */
    public final String buildUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean isFirst = true;
        for (Map.Entry entry : params.entrySet()) {
            // This is tested only while isFirst is true. If the url already contains that string,
            // even the first entry takes the second pair.
            if (isFirst && !url.contains(Base64DecryptUtils.decrypt(new byte[]{}, 47))) {
                sb.append(HexDecryptUtils.decrypt(new byte[]{}, 86));
                sb.append(entry.getKey());
                sb.append(HexDecryptUtils.decrypt(new byte[]{}, 53));
                sb.append(entry.getValue());
                isFirst = false;
                continue;
            }
            sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 3));
            sb.append(entry.getKey());
            sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 42));
            sb.append(entry.getValue());
        }
        String newUrl = sb.toString();
        return newUrl;
    }

    /**
     * A GET without parameters, on the same blocking path with the same defaults as getSync.
     */
    public HttpResult get(String url) {
        return getSync(url, null);
    }

    public static String getTag(){
        return TAG;
    }
}
