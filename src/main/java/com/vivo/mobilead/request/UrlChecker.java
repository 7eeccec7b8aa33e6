/*
 * Checks whether a URL answers with an HTTP status from 200 to 399. checkUrl returns false at once
 * when a context exists and reports no network. Otherwise it opens a connection, replacing the
 * host with an IP from HttpDnsSDKService when that is enabled. It then sets 10-second timeouts, a
 * request method and an app-version property, and reads the status code. Any exception is logged
 * and leaves the result false, and the connection is disconnected in all cases. The four report
 * fields are used only to report a failed IP lookup on a background pool.
 */
package com.vivo.mobilead.request;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.util.AppConfig;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.StreamUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class UrlChecker extends BaseNetwork {

    /**
     * Only a request to use IP lookup; the config switch must equal 1 and the device check must
     * pass too.
     */
    private boolean useHttpDns;
    private String reportTag;
    private String reportId;
    private String reportKey;
    private String reportValue;

    public UrlChecker(boolean useHttpDns, String reportId, String reportKey, String reportTag, String reportValue) {
        this.useHttpDns = useHttpDns;
        this.reportId = reportId;
        this.reportKey = reportKey;
        this.reportTag = reportTag;
        this.reportValue = reportValue;
    }

    public boolean checkUrl(String url) {
        // With no context, the network check is skipped and the request is tried anyway.
        if(AdContextManager.getInstance().getContext() != null && NetworkUtils.isNetworkUnavailable(AdContextManager.getInstance().getContext())){
            return false;
        }
        HttpURLConnection urlConnection = null;
        boolean isValid = false;
        try {
            URL realUrl = new URL(url);
            if(useHttpDns && ConfigManager.getInstance().getHttpDnsSwitch() == 1 && SystemUtils.isVivoPhone()) {//vivo机型才使用IP直连，否则走原生解析方式
                String host = realUrl.getHost();
                String[] ips = HttpDnsSDKService.getIpsByHostSync(HexDecryptUtils.decrypt(new byte[]{}, 184),host);
                if (ips != null && ips.length > 0) {
                    // Only the first returned IP is used. The first occurrence of the host text in
                    // the URL becomes that IP, so the socket goes straight to it.
                    url = url.replaceFirst(host, ips[0]);
                    urlConnection = openConnection(new URL(url), true, host);
                    // The original host name is carried as a request property because the URL now
                    // names only the IP.
                    urlConnection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 47),host);
                }
                else {
                    // An empty or null IP list falls back to normal resolution. The failure report
                    // is queued on a small pool so it does not delay the check.
                    urlConnection = openConnection(realUrl);
                    ThreadUtils2.runOnSmallPool(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdReporter3.reportHttpDnsFailure(reportId, reportKey, reportTag, reportValue);
                        }
                    });
                }
            }
            else {
                urlConnection = openConnection(realUrl);
            }

            // The connect and read limits are 10000 ms each, so a stalled server can hold the
            // calling thread for about 20 seconds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod(HexDecryptUtils.decrypt(new byte[]{}, 31));
            urlConnection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 54), AppConfig.getInstance().getAppVersion());
            // Reading the response code is what actually sends the request; the earlier calls only
            // configure it.
            int resCode = urlConnection.getResponseCode();
            LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 25) + resCode);
            // Redirects count as reachable: 302 gives true, while 404 or 500 gives false.
            isValid = resCode >= 200 && resCode <= 399;
        } catch (EOFException ex) {
            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 59), ex);
        } catch (IOException ex) {
            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 76), Base64DecryptUtils.decrypt(new byte[]{}, 48), ex);
        } catch (Exception ex) {
            LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 96), HexDecryptUtils.decrypt(new byte[]{}, 75), ex);
        } finally {
            try {
                StreamUtil.closeQuietly(new Closeable[]{null});
                StreamUtil.closeQuietly(new Closeable[]{null});
                // urlConnection is still null when the URL fails to parse, so the null check keeps
                // the finally block from throwing.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {
                LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 60), Base64DecryptUtils.decrypt(new byte[]{}, 80) + ex);
            }
        }
        return isValid;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        // An empty host and false mean an HTTPS connection gets UrlUtils.enableTls instead of the
        // SNI socket factory.
        return openConnection(url,false, "");
    }

    private HttpURLConnection openConnection(URL url, boolean useHttpDns, final String host) throws IOException{
        // Plain HTTP connections are returned as they are; only HTTPS connections are changed
        // below.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            if(useHttpDns){
                HttpsURLConnection h = (HttpsURLConnection) connection;
                // The URL now holds an IP, so TlsSniSocketFactory is given the connection to set
                // up the TLS handshake.
                SSLSocketFactory socketFactory = new TlsSniSocketFactory(h);
                h.setSSLSocketFactory(socketFactory);
                // The hostname passed in would be the IP literal, so the default verifier is run
                // against the captured original host; a certificate issued for the domain then
                // passes.
                h.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {//忽略host校验，用原始host来校验
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            }
            else {
                UrlUtils.enableTls((HttpsURLConnection) connection);
            }
        }
        return connection;
    }
}
