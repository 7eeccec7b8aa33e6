/*
 * Checks whether the current network can reach a configured probe URL and caches the verdict per
 * network identity. Two lazily created instances (modes 1 and 2) each keep a probe state (0 idle,
 * 1 checking, 2 failed, 3 success) and the identity of the network last probed. startProbe marks
 * the instance as checking and runs isNetworkUsable, on a ThreadManager worker when called from
 * the main looper and inline otherwise. For a network type that allows it, requestProbe then
 * fetches the URL through readProbeResponse and handleRedirect. isAvailable reuses a success only
 * for an unchanged identity; otherwise it starts a probe and waits on the shared lock for the
 * worker's notifyAll.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.VLog;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.network.ConnectionFactory;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;

public class NetworkProbe {
    private static final int STATE_FAILED = 2;
    public static final int STATE_UNKNOWN = 0;
    public static final String DECRYPTED_CONST_ONE = Base64DecryptUtils.decrypt(new byte[]{}, 210);
    private static final String DECRYPTED_CONST_TWO = HexDecryptUtils.decrypt(new byte[]{}, 29);
    private static final String DECRYPTED_CONST_THREE = Base64DecryptUtils.decrypt(new byte[]{}, 254);
    /**
     * Same limit as the literal 7 checked in handleRedirect.
     */
    public static final int MAX_REDIRECTS = 7;
    /**
     * Same limit as the literal 3 that ends timeout retries in requestProbe.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final int MAX_POOL_SIZE = 6;
    /**
     * Regexes matched case-insensitively against the probe response body; the first one found
     * anywhere in the body makes the probe succeed.
     */
    private static final String[] PORTAL_PATTERNS = {};
    private static NetworkProbe primaryInstance = null;
    private static NetworkProbe secondaryInstance = null;
    /**
     * Identity (Wi-Fi SSID, or SIM operator digits) recorded when the last probe finished; null
     * forces a new probe in isAvailable.
     */
    private String networkId = null;
    /**
     * Monitor that guards the final state/networkId update and that isAvailable waits on.
     */
    private final Object lock = new Object();
    /**
     * Left null by the constructor when the carrier property matches; isNetworkUsable then fills
     * it from config, and an empty string means no probe can run.
     */
    public String probeUrl = null;
    /**
     * Passed to ConnectionFactory for every connection; mode 2 also skips the network-type checks
     * in isNetworkUsable.
     */
    private int mode;
    /**
     * Volatile so the lock-free reads in startProbe, startIfIdle and isAvailable see the worker's
     * writes; holds the same values as the STATE_ constants.
     */
    private volatile int state = 0;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CHECKING = 1;
    private static final int STATE_SUCCESS = 3;
    /**
     * Same value as the connect and read timeouts set in openConnection.
     */
    private static final int TIMEOUT_MS = 6000;

    /**
     * Thrown by handleRedirect after it has updated RedirectState, to unwind readProbeResponse so
     * requestProbe loops and opens a connection to the new URL.
     */
    public static class RedirectSignal extends Throwable {
        private RedirectSignal() {
        }
    }

    /**
     * Carries the redirect count and current URL across requestProbe iterations; originalUrl stays
     * fixed as the base for resolving Location headers.
     */
    public static class RedirectState {
        public int redirectCount;
        public String currentUrl;
        public String originalUrl;

        private RedirectState() {
        }
    }

    private NetworkProbe(int mode) {
        this.mode = mode;
        // Reads a system property with a default; a match on one specific value leaves probeUrl
        // null.
        String carrier = getSystemProperty(HexDecryptUtils.decrypt(new byte[]{}, 183), Base64DecryptUtils.decrypt(new byte[]{}, 35));
        if (carrier.equals(HexDecryptUtils.decrypt(new byte[]{}, 48))) {
            return;
        }
        this.probeUrl = HexDecryptUtils.decrypt(new byte[]{}, 229);
    }

    /**
     * Starts a probe only if none has ever run; once a result (2 or 3) exists this does nothing,
     * so refreshing needs startProbe or isAvailable.
     */
    public void startIfIdle(Context context) {
        if (this.state != 0) {
            return;
        }
        startProbe(context);
    }

    /**
     * Returns a cached success only when the identity is unchanged and state is 3. On a worker
     * thread startProbe runs inline, so the state is already final and the wait is skipped. On the
     * main thread, or while another probe is running, it waits up to 5000 ms and returns false if
     * the state is still 1.
     */
    public boolean isAvailable(Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return false;
        }
        String id = getNetworkIdentity(context);
        if (this.networkId == null || !this.networkId.equals(id) || this.state != 3) {
            startProbe(context);
            synchronized (this.lock) {
                // State is checked under the lock, and the worker sets it under the same lock
                // before notifyAll, so a result that lands before this point is not missed.
                if (this.state != 2 && this.state != 3) {
                    try {
                        // A timeout or early wakeup just falls through to the final state check.
                        this.lock.wait(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return this.state == 3;
    }

    /**
     * Creates the mode 1 instance at most once, checking again under the class lock.
     */
    public static NetworkProbe getPrimaryInstance() {
        if (primaryInstance == null) {
            synchronized (NetworkProbe.class) {
                if (primaryInstance == null) {
                    primaryInstance = new NetworkProbe(1);
                }
            }
        }
        return primaryInstance;
    }

    /**
     * Same lazy creation for the mode 2 instance.
     */
    public static NetworkProbe getSecondaryInstance() {
        if (secondaryInstance == null) {
            synchronized (NetworkProbe.class) {
                if (secondaryInstance == null) {
                    secondaryInstance = new NetworkProbe(2);
                }
            }
        }
        return secondaryInstance;
    }

    /**
     * Opens currentUrl at most 10 times. A response read without a redirect ends the loop with its
     * verdict. RedirectSignal and timeouts share the attempts counter, so after two redirects a
     * timeout makes attempts 3 and the probe ends false. Example: two timeouts, then a 200 whose
     * body matches, gives attempts 2 and true.
     */
    private boolean requestProbe(int mode) {
        boolean success = false;
        RedirectState redirect = new RedirectState();
        redirect.originalUrl = this.probeUrl;
        redirect.currentUrl = this.probeUrl;
        int attempts = 0;
        boolean pending = false;
        while (true) {
            if (pending || attempts >= 10) {
                break;
            }
            HttpURLConnection connection = null;
            try {
                try {
                    connection = openConnection(redirect.currentUrl, mode);
                    // A null connection from the factory ends the probe with false.
                    if (connection == null) {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return false;
                    }
                    success = readProbeResponse(redirect, connection);
                    connection.disconnect();
                    // Marks the loop finished, whatever readProbeResponse returned.
                    pending = true;
                } catch (RedirectSignal e) {
                    VLog.i(HexDecryptUtils.decrypt(new byte[]{}, 68), Base64DecryptUtils.decrypt(new byte[]{}, 188) + attempts);
                    int attempts2 = attempts + 1;
                    if (connection != null) {
                        connection.disconnect();
                    }
                    attempts = attempts2;
                } catch (SocketTimeoutException e2) {
                    VLog.i(HexDecryptUtils.decrypt(new byte[]{}, 74), HexDecryptUtils.decrypt(new byte[]{}, 132) + attempts);
                    attempts++;
                    // The third counted failure stops retries and fixes the result at false.
                    if (attempts >= 3) {
                        pending = true;
                        success = false;
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Throwable e3) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Exceptions rethrown here, such as a malformed URL from openConnection, reach
                    // the outer catch, which logs them and ends with false.
                    throw e3;
                }
            } catch (Exception e) {
                VLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 142), HexDecryptUtils.decrypt(new byte[]{}, 194) + e);
                e.printStackTrace();
                success = false;
                break;
            }
        }
        VLog.i(HexDecryptUtils.decrypt(new byte[]{}, 218), HexDecryptUtils.decrypt(new byte[]{}, 226) + success + Base64DecryptUtils.decrypt(new byte[]{}, 32) + this.mode);
        return success;
    }

    /**
     * Builds the connection through ConnectionFactory for the given mode, then sets 6000 ms
     * connect and read timeouts, two request headers, and enables input and output. A
     * MalformedURLException from new URL propagates to requestProbe.
     */
    private HttpURLConnection openConnection(String urlString, int mode) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) ConnectionFactory.getInstance().openConnection(url, null, mode);
        if (connection == null) {
            return null;
        }
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 22), Base64DecryptUtils.decrypt(new byte[]{}, 217));
        connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 123), HexDecryptUtils.decrypt(new byte[]{}, 110));
        connection.setDoOutput(true);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Status 200 or 204 reads the whole body and succeeds only on a PORTAL_PATTERNS match.
     * Statuses 301, 302, 303 and 307 go to handleRedirect, which throws RedirectSignal when it can
     * follow. Any other status, and any SSL or IO error, yields false.
     */
    private boolean readProbeResponse(RedirectState redirect, HttpURLConnection connection) throws RedirectSignal {
        InputStream stream = null;
        BufferedReader reader = null;
        boolean success = false;
        try {
            try {
                int status = connection.getResponseCode();
                VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 203), HexDecryptUtils.decrypt(new byte[]{}, 54) + status);
                if (status == 204 || status == 200) {
                    stream = connection.getInputStream();
                    // The charset name comes from a decrypted constant; the body is read as text
                    // with it.
                    reader = new BufferedReader(new InputStreamReader(stream, Base64DecryptUtils.decrypt(new byte[]{}, 109)));
                    StringBuilder builder = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine drops line breaks, so the patterns see the body as one joined
                        // line.
                        builder.append(line);
                    }
                    String html = builder.toString();
                    VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 69), HexDecryptUtils.decrypt(new byte[]{}, 253) + html);
                    // An empty body, the usual case for 204, leaves success false.
                    if (!TextUtils.isEmpty(html)) {
                        String[] patterns = PORTAL_PATTERNS;
                        int length = patterns.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            String pattern = patterns[i];
                            // Flag 2 is Pattern.CASE_INSENSITIVE; patterns are compiled on each
                            // call.
                            Matcher matcher = Pattern.compile(pattern, 2).matcher(html);
                            if (!matcher.find()) {
                                i++;
                            } else {
                                VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 213), Base64DecryptUtils.decrypt(new byte[]{}, 186) + matcher.group());
                                success = true;
                                break;
                            }
                        }
                    }
                } else if (status == 301 || status == 302 || status == 303 || status == 307) {
                    // If handleRedirect returns instead of throwing, the redirect is not followed
                    // and success stays false.
                    handleRedirect(redirect, connection, status);
                }
                return success;
            } catch (SSLPeerUnverifiedException e4) {
                VLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 164), HexDecryptUtils.decrypt(new byte[]{}, 110) + e4);
                // an unverified SSL peer is reported as failure
                return false;
            } catch (IOException e) {
                VLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 178) + e);
                e.printStackTrace();
                return false;
            }
        } finally {
            // Runs on every exit, including RedirectSignal, where both stream and reader are still
            // null.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves Location against originalUrl, not currentUrl, so relative targets in a chain are
     * relative to the first URL; an original path /x/p with Location q gives /x/q on the same
     * host.
     */
    private void handleRedirect(RedirectState redirect, HttpURLConnection connection, int status) throws RedirectSignal {
        VLog.i(HexDecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 64) + status);
        // After 7 followed redirects it returns without throwing, and readProbeResponse reports
        // false.
        if (redirect.redirectCount >= 7) {
            return;
        }
        String location = connection.getHeaderField(Base64DecryptUtils.decrypt(new byte[]{}, 145));
        if (TextUtils.isEmpty(location)) {
            return;
        }
        VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 126), HexDecryptUtils.decrypt(new byte[]{}, 121) + location);
        String link = null;
        try {
            URI uri = new URI(redirect.originalUrl).resolve(new URI(location));
            link = uri.toString();
        } catch (URISyntaxException e) {
            VLog.d(HexDecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 78) + location + HexDecryptUtils.decrypt(new byte[]{}, 223) + redirect.originalUrl);
        }
        if (link == null) {
            return;
        }
        // The count rises only when a redirect is actually followed.
        redirect.redirectCount++;
        redirect.currentUrl = link;
        throw new RedirectSignal();
    }

    /**
     * Needs an initialized DownloadManager; state 1 makes calls made during a running probe return
     * at once. Network I/O is posted off the main looper because Android rejects it on the main
     * thread; other threads block here until the probe ends.
     */
    public void startProbe(Context context) {
        if (!DownloadManager.getInstance().isInit()) {
            return;
        }
        if (this.state == 1) {
            VLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 219), Base64DecryptUtils.decrypt(new byte[]{}, 60) + this.mode);
            return;
        }
        // Set before the task runs, so isAvailable and later calls see the probe as in progress.
        this.state = 1;
        final Context context2 = context;
        Runnable checkTask = new Runnable() {
            @Override
            public void run() {
                boolean success = isNetworkUsable(context2, mode);
                synchronized (lock) {
                    // State and identity are recorded together, then notifyAll wakes isAvailable
                    // waiters; the identity is read after the probe finishes.
                    state = success ? 3 : 2;
                    networkId = getNetworkIdentity(context2);
                    VLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 79) + networkId + HexDecryptUtils.decrypt(new byte[]{}, 228) + state);
                    lock.notifyAll();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getInstance().post(checkTask, HexDecryptUtils.decrypt(new byte[]{}, 31));
        } else {
            checkTask.run();
        }
    }

    /**
     * Null context or any exception gives null; a missing TelephonyManager or an operator code
     * shorter than 5 characters gives "0". Otherwise digits are taken from the first 6 characters,
     * skipping leading non-digits and stopping at a non-digit after digits: "4600x12" gives
     * "4600".
     */
    private String getSimOperatorCode(Context context) {
        String operatorCode;
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 187));
            if (manager == null) {
                return String.valueOf(0);
            }
            String fullCode = manager.getSimOperator();
            if (fullCode != null && fullCode.length() >= 5) {
                StringBuilder simOperatorCode = new StringBuilder();
                try {
                    int limit = fullCode.length() > 6 ? 6 : fullCode.length();
                    for (int i = 0; i < limit; i++) {
                        if (Character.isDigit(fullCode.charAt(i))) {
                            simOperatorCode.append(fullCode.charAt(i));
                        } else if (simOperatorCode.length() > 0) {
                            break;
                        }
                    }
                    operatorCode = simOperatorCode.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    operatorCode = String.valueOf(0);
                }
                return operatorCode;
            }
            return String.valueOf(0);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the SSID only when the active network's type is 1 (ConnectivityManager.TYPE_WIFI);
     * any other case or exception gives null.
     */
    private String getWifiSsid(Context context) {
        NetworkInfo info;
        WifiInfo wifiInfo;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 37));
            if (manager == null || (info = manager.getActiveNetworkInfo()) == null || 1 != info.getType()) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 172));
            if (wifiManager == null || (wifiInfo = wifiManager.getConnectionInfo()) == null) {
                return null;
            }
            return wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers a non-empty SSID and falls back to the SIM operator code, which may itself be null.
     */
    private String getNetworkIdentity(Context context) {
        String ssid = getWifiSsid(context);
        if (TextUtils.isEmpty(ssid)) {
            return getSimOperatorCode(context);
        }
        return ssid;
    }

    /**
     * Fills probeUrl from config by wrapping the stored value in a decrypted prefix and suffix. A
     * missing value stores an empty string, which is not null, so config is not read again. Mode 2
     * probes on any network; other modes return false on type 0 (TYPE_MOBILE) and probe only on a
     * connected type 1 (Wi-Fi) network.
     */
    private boolean isNetworkUsable(Context context, int mode) {
        if (this.probeUrl == null) {
            String value = StringConfigManager.getInstance().getString(HexDecryptUtils.decrypt(new byte[]{}, 107), null);
            if (value == null) {
                this.probeUrl = "";
            } else {
                this.probeUrl = HexDecryptUtils.decrypt(new byte[]{}, 174) + value + HexDecryptUtils.decrypt(new byte[]{}, 115);
            }
        }
        if (TextUtils.isEmpty(this.probeUrl)) {
            return false;
        }
        if (mode == 2) {
            return requestProbe(mode);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 241));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == 0) {
            return false;
        }
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            if (info.getType() == 1) {
                return requestProbe(mode);
            }
        }
        return false;
    }

    /**
     * Calls, by reflection, a static one-String method on a class named by a decrypted constant.
     * Any Throwable, null or empty result returns def.
     */
    private static String getSystemProperty(String key, String def) {
        String t = def;
        try {
            Class<?> clazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 151));
            Method getMethod = clazz.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 120), String.class);
            t = (String) getMethod.invoke(null, key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (t == null || t.length() == 0) {
            return def;
        }
        return t;
    }
}
