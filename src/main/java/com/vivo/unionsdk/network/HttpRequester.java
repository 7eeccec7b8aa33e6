/*
 * Entry points for HTTP requests. The shorter overloads fill in GET or a null parser. The full one
 * copies the params and queues an HttpDataTask on a worker thread, so the listener is not called
 * on the caller's stack.
 */
package com.vivo.unionsdk.network;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/** Front of HttpDataTask: runs one request on a worker thread (type 0 GET, 1 POST). */
public class HttpRequester {
    public static void request(String url, Map<String, String> params, DataLoadListener listener, DataParser parser) {
        request(url, 0, params, listener, parser);
    }

    public static void request(String url, int type, Map<String, String> params, DataLoadListener listener) {
        request(url, type, params, listener, null);
    }

    public static void request(String url, int type, Map<String, String> params, DataLoadListener listener, DataParser parser) {
        // The copy keeps later changes by the caller out of the queued request; null params stay
        // null.
        HashMap<String, String> p = params == null ? null : new HashMap<>(params);
        ThreadUtils.runOnWorkerThread(new HttpDataTask(p, type, url, listener, parser));
    }
}
