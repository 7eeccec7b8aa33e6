/*
 * Runs one HTTP exchange for a BaseRequest and returns the object that the request parses from a
 * 200 response. requestWithRetry calls doRequest several times. doRequest checks connectivity and
 * request state, then opens a connection through openConnection2 or, when HTTP DNS applies,
 * through openConnectionWithSni with a resolved IP. It then writes a form body for type 2, reads
 * the response and always closes streams and disconnects. Every failure that doRequest catches
 * ends in an AdException with code 40216, so callers see one error path.
 */
package com.vivo.mobilead.request;

import android.net.Uri;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Holds a single request plus optional HTTP DNS settings. The report fields are read only when
 * HTTP DNS resolution comes back empty.
 */
public class HttpRequester extends BaseNetwork {
    private BaseRequest params;

    /**
     * Stays false when the one-argument constructor is used, so those requesters always connect by
     * hostname.
     */
    private boolean useHttpDns = false;
    private String reportTag;
    private String reportAdId;
    private String reportPosId;
    private String reportExtra;

    /**
     * The report fields stay null here; they matter only when useHttpDns is true, which this
     * constructor never sets.
     */
    public HttpRequester(BaseRequest params) {
        this.params = params;
    }

    /**
     * Returns the first successful doRequest result. Each AdException is logged and the next
     * attempt starts at once, with no delay. For example, times = 3 allows up to three attempts;
     * times of 0 or less skips the loop and throws right away.
     */
    public Object requestWithRetry(int times) throws AdException {
        for (int i = 0; i < times; i++) {
            LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{ }, 173), Base64DecryptUtils.decrypt(new byte[]{ }, 85) + i);
            try {
                return doRequest();
            } catch (AdException e) {
                LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 211), HexDecryptUtils.decrypt(new byte[]{ }, 206));
            }
        }

        throw new AdException(40216, Base64DecryptUtils.decrypt(new byte[]{ }, 98));
    }

    public HttpRequester(BaseRequest params, boolean useHttpDns, String reportTag, String reportAdId, String reportPosId, String reportExtra) {
        this.params = params;
        this.useHttpDns = useHttpDns;
        this.reportTag = reportTag;
        this.reportAdId = reportAdId;
        this.reportPosId = reportPosId;
        this.reportExtra = reportExtra;
    }

    public Object doRequest() throws AdException {
        // The connectivity check is skipped when no context has been registered, so the request is
        // attempted anyway.
        if (AdContextManager.getInstance().getContext() != null && NetworkUtils.isNetworkUnavailable(AdContextManager.getInstance().getContext())) {
            throw new AdException(40216, HexDecryptUtils.decrypt(new byte[]{ }, 9));

        }
        String url = params.getUrl();
        // A request that is already finished and not cancelled is refused before any connection is
        // opened.
        if (params.isFinished() && !params.isCancelled()) {
            throw new AdException(402127, Base64DecryptUtils.decrypt(new byte[]{ }, 199));
        }

        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{ }, 119), Base64DecryptUtils.decrypt(new byte[]{ }, 12) + url + HexDecryptUtils.decrypt(new byte[]{ }, 164));

        HttpURLConnection connection = null;
        OutputStream outStream = null;
        BufferedOutputStream bufferedStream = null;
        InputStream in = null;

        int method = params.getType();

        Uri.Builder builder = new Uri.Builder();
        String query = null;

        // For type 2, each entry from params.getHeaders() is URL-encoded into a query string that
        // becomes the request body; a null map gives an empty body.
        if (method == 2) {
            Map<String, String> map = params.getHeaders();
            if (map == null) {
                map = new HashMap<String, String>();
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            query = builder.build().getEncodedQuery();
        }

        LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{ }, 226), Base64DecryptUtils.decrypt(new byte[]{ }, 178) + url);

        try {
            URL _url = new URL(url);
            // HTTP DNS is used only when this requester enabled it, the remote config mode is 1
            // and the device passes SystemUtils.isVivoPhone().
            if (useHttpDns && ConfigManager.getInstance().getHttpDnsMode() == 1 && SystemUtils.isVivoPhone()) {
                String host = _url.getHost();
                String[] ips = HttpDnsSDKService.getIpsByHostSync(Base64DecryptUtils.decrypt(new byte[]{ }, 117), host);
                if (ips != null && ips.length > 0) {
                    String ip = ips[0];
                    String newUrl = url.replaceFirst(host, ip);
                    connection = openConnectionWithSni(newUrl, true, host);
                    // The original hostname is sent in a request header, because the URL now
                    // carries only the IP address.
                    connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{ }, 145), host);
                } else {
                    connection = openConnection2(url);
                    // 获取到域名解析结果为空
                    ThreadUtils2.execute(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdReporter3.reportHttpDnsEmpty(reportTag, reportAdId, reportPosId, reportExtra);
                        }
                    });
                }
            } else {
                connection = openConnection2(url);
            }
            // Both timeouts are 10000 ms, for connecting and for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            if (method == 2) {
                connection.setDoOutput(true);
                // Fixed-length streaming needs the body size before the output stream is opened,
                // and the request method must also be set before that stream is requested.
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestMethod(HexDecryptUtils.decrypt(new byte[]{ }, 62));
                outStream = connection.getOutputStream();
                bufferedStream = new BufferedOutputStream(outStream);
                bufferedStream.write(query.getBytes(params.getMethod()));
                bufferedStream.flush();
                bufferedStream.close();
                // already closed, so the cleanup below skips it
                bufferedStream = null;
                outStream.close();
                outStream = null;
            } else if (method == 1) {
                connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{ }, 184));
            }

            // Reading the header fields makes HttpURLConnection send the request and wait for the
            // response. All method and body setup therefore has to be finished above this line.
            Map<String, String> headers = UrlUtils.firstValues(connection.getHeaderFields());
            LogUtil.d(HexDecryptUtils.decrypt(new byte[]{ }, 139), Base64DecryptUtils.decrypt(new byte[]{ }, 119) + connection.getResponseCode());
            // Only status 200 counts as success; any other code, such as 204 or 302, skips parsing
            // and reaches the final throw.
            boolean isSuccess = connection.getResponseCode() == 200;
            if (isSuccess) {
                in = connection.getInputStream();
                try {
                    // The response stream and the first-value header map go to the request's own
                    // parser.
                    Object object = params.parseResponse(new HttpResponse(in, headers));
                    // A null parse result is not dispatched but is still returned to the caller.
                    if (object != null) {
                        params.dispatchResult(object);
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                            LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 134), HexDecryptUtils.decrypt(new byte[]{ }, 164) + e);
                        }
                        in = null;
                    }
                    // The finally block still runs after this return and disconnects the
                    // connection.
                    return object;
                } catch (AdException e) {
                    throw e;
                }
            }
            LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{ }, 2), HexDecryptUtils.decrypt(new byte[]{ }, 139) + isSuccess);
        } catch (EOFException e) {
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 189), Base64DecryptUtils.decrypt(new byte[]{ }, 83), e);
            // Each stream is set to null after closing so that the finally block does not close it
            // a second time.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 127), Base64DecryptUtils.decrypt(new byte[]{ }, 82) + closeError);
                }
                bufferedStream = null;
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 28), Base64DecryptUtils.decrypt(new byte[]{ }, 145) + closeError);
                }
                outStream = null;
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception closeError) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 202), Base64DecryptUtils.decrypt(new byte[]{ }, 255) + closeError);
                }
                in = null;
            }
        } catch (IOException e) {
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 27), HexDecryptUtils.decrypt(new byte[]{ }, 158), e);
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 207), HexDecryptUtils.decrypt(new byte[]{ }, 55) + closeError);
                }
                bufferedStream = null;
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 67), HexDecryptUtils.decrypt(new byte[]{ }, 213) + closeError);
                }
                outStream = null;
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception closeError) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 17), HexDecryptUtils.decrypt(new byte[]{ }, 171) + closeError);
                }
                in = null;
            }
        } catch (Exception e) {
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 239), HexDecryptUtils.decrypt(new byte[]{ }, 167), e);
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 206), HexDecryptUtils.decrypt(new byte[]{ }, 160) + closeError);
                }
                bufferedStream = null;
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception closeError) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 206), HexDecryptUtils.decrypt(new byte[]{ }, 217) + closeError);
                }
                outStream = null;
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception closeError) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 107), Base64DecryptUtils.decrypt(new byte[]{ }, 131) + closeError);
                }
                in = null;
            }
        } finally {
            // This cleanup runs on every exit, including the early return, and catches close
            // errors so that they cannot replace the method's own result or exception.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (Exception e) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 43), HexDecryptUtils.decrypt(new byte[]{ }, 35) + e);
                }
            }

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{ }, 143), Base64DecryptUtils.decrypt(new byte[]{ }, 167) + e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{ }, 163), HexDecryptUtils.decrypt(new byte[]{ }, 125) + e);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached after a non-200 status or after any caught exception, and reports both with code
        // 40216.
        throw new AdException(40216, HexDecryptUtils.decrypt(new byte[]{ }, 206));
    }

    private HttpURLConnection openConnection2(String urlString) throws IOException {
        // The empty server name is never read, because SNI handling is off on this path.
        return openConnectionWithSni(urlString, false, "");
    }

    /**
     * Opens a connection to urlString. HTTPS connections are set up in one of two ways: when
     * useTlsSni is true, with SNI and hostname checks tied to serverName; otherwise through
     * UrlUtils.enableTls. Plain HTTP connections are returned unchanged.
     */
    private HttpURLConnection openConnectionWithSni(String urlString, boolean useTlsSni, final String serverName) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
        if (urlConnection instanceof HttpsURLConnection) {
            if (useTlsSni) {
                HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
                // When the URL holds an IP address, the socket factory built from this connection
                // handles the TLS handshake in place of the default one.
                conn.setSSLSocketFactory(new TlsSniSocketFactory(conn));
                conn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // The URL host, passed in as s, is the IP address, so the certificate is
                        // checked against serverName, the original hostname, with the default
                        // verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(serverName, sslSession);
                    }
                });
            } else {
                HttpsURLConnection https = (HttpsURLConnection) urlConnection;
                UrlUtils.enableTls(https);
            }
        }
        return urlConnection;
    }

}
