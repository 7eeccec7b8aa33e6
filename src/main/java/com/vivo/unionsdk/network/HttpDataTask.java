/*
 * Runs one HTTP request as a SafetyTask and reports the outcome to a DataLoadListener. doTask does
 * nothing until SdkBootstrap reports ready. It then opens the connection, picks the method from
 * requestType, writes the signed params as a form-encoded or JSON body, and on a 200 response
 * reads the whole body, parses it as a JSON object and hands the parser's DataResponse to the
 * listener. Failures map to LoadError codes: 0 for exceptions during the request, 1 for parse
 * failures, and 2 for other responses when no stream callback is present. The stream and
 * connection are released in finally.
 */
package com.vivo.unionsdk.network;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.session.SdkBootstrap;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpDataTask extends SafetyTask {
    private static final Charset charset = StandardCharsets.UTF_8;
    private DataParser parser;
    private HashMap<String, String> params;
    private DataLoadListener listener;
    /**
     * Only the value 1 selects the first request method; every other value selects the second.
     */
    private int requestType = 0;
    private boolean jsonBody = false;
    private String url;

    /**
     * Keeps a reference to params rather than a copy, and doTask may add the signature entry to
     * that same map.
     */
    public HttpDataTask(HashMap<String, String> params, int type, String url, DataLoadListener listener, DataParser parser) {
        this.params = params;
        this.url = url;
        this.listener = listener;
        this.parser = parser;
        this.requestType = type;
    }

    /**
     * Produces key=value pairs, each followed by '&', with both sides URL-encoded as UTF-8 and a
     * null value written empty. For example, {a=1, b=null} gives a=1&b=& in the map's iteration
     * order. An empty map gives an empty string.
     */
    private String encodeParams(Map<String, String> paramMap) {

        StringBuilder builder = new StringBuilder();
        try {
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append(URLEncoder.encode(entry.getKey(), charset.name()));
                builder.append('=');
                String v = entry.getValue();
                builder.append(v == null ? "" : URLEncoder.encode(v, charset.name()));
                builder.append('&');
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void doTask() {

        // Returning before any request means the listener gets no callback at all while the
        // bootstrap is not ready.
        if (!SdkBootstrap.getInstance().isReady()) {
            return;
        }
        HttpURLConnection urlConnection = null;

        InputStream in = null;
        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            if (requestType == 1) {
                urlConnection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 44));
            }else {
                urlConnection.setRequestMethod(HexDecryptUtils.decrypt(new byte[]{}, 85));
            }
            // Only the connect timeout is set; the read timeout keeps the connection's default.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setDoInput(true);
            urlConnection.setInstanceFollowRedirects(true);
            if(jsonBody ){
                urlConnection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 82));
            }
            if (params != null) {

                // Add the request signature to the parameters when one is produced
                String[] keys = UrlHelpers.getSignParamForPostRequest(params);
                String appKey = null;
                String param = null;
                // The signature is used only when at least two values come back and both the key
                // and the value are non-empty.
                if(keys.length >1){
                    appKey = keys[0];
                    param = keys[1];
                }
                if (!TextUtils.isEmpty(appKey)&&!TextUtils.isEmpty(param)){
                    params.put(appKey,param);
                }

                // Output is enabled only when there are params, so a request with null params
                // sends no body.
                urlConnection.setDoOutput(true);
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                if (jsonBody) {
                    JSONObject jsonObject = new JSONObject(params);
                    out.write(jsonObject.toString());
                } else {
                    out.write(encodeParams(params));
                }
                out.flush();
                out.close();
            }
            // A 200 response with a null parser also falls to the else branch, where only a
            // DataLoadCallback listener can receive the raw stream.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200 && parser != null) {
                in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Each line is rejoined with a decrypted separator, because readLine strips
                    // the original line endings.
                    sb.append(line).append(Base64DecryptUtils.decrypt(new byte[]{}, 15));
                }
                try {
                    JSONObject jObject = new JSONObject(sb.toString());
                    DataResponse response = parser.parseData(jObject);
                    if (listener != null) {
                        listener.onDataLoadSucceeded(response);// 解析后回调到请求结果处
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDataLoadFailed(new LoadError(1));
                    }
                    LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 205), HexDecryptUtils.decrypt(new byte[]{}, 166), e);
                }
            } else {
                // A DataLoadCallback takes over reading the stream, and the finally block still
                // closes it afterwards.
                if (listener instanceof DataLoadCallback) {
                    in = urlConnection.getInputStream();
                    if (in != null) {
                        ((DataLoadCallback) listener).onStreamLoaded(in);
                    } else {
                        listener.onDataLoadFailed(new LoadError(2));
                    }
                } else if (listener != null) {
                    listener.onDataLoadFailed(new LoadError(2));
                }

            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onDataLoadFailed(new LoadError(0));
            }
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 102), HexDecryptUtils.decrypt(new byte[]{}, 33), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 239), HexDecryptUtils.decrypt(new byte[]{}, 134), e);
                    if (listener != null) {
                        listener.onDataLoadFailed(null);
                    }
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
