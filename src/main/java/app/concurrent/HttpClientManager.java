/*
 * Keeps one lazily created OkHttp client with 15-second connect, read and write timeouts and
 * proxies turned off, and offers a blocking POST of raw bytes. getInstance builds the shared
 * instance on its first call, with no locking.
 */
package app.concurrent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import app.util.AppLogger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientManager {
    public static HttpClientManager instance;
    public OkHttpClient client;

    public HttpClientManager() {
        // If building throws, client stays null; later post calls then fail inside their try and
        // return null.
        try {
            this.client = new OkHttpClient().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)//连接超时
                    .readTimeout(15, TimeUnit.SECONDS)//读取数据超时
                    .writeTimeout(15, TimeUnit.SECONDS)//写入数据超时
                    .proxy(Proxy.NO_PROXY)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * Runs on the calling thread and returns the Response, or null on any error. The caller owns
     * the returned Response and has to close it so OkHttp can release the connection.
     */
    public Response post(String url, byte[] s) {
        Response response = null;
        try {
            //结果请求体
            RequestBody body = RequestBody.create(MediaType.parse(HexDecryptUtils.decrypt(new byte[]{}, 35)), s);
            //请求
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            //响应
            response = client.newCall(request).execute();
        } catch (Throwable e) {
            //网络出错返回空
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 250) + e);
            return response;
        }
        return response;
    }

}
