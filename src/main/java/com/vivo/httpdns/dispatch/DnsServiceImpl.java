/*
 * Routes DNS work to one HttpDnsManager per application, keyed by an app id. init builds and
 * initializes a manager and stores it under the app id from the options, or under the context's
 * package name when that id is null or empty; a key that is already stored is refused. Every other
 * public method finds a manager through getDnsClient and forwards its arguments unchanged.
 * getDnsClient falls back to a shared default manager, and logs an error, when init has never run
 * or no manager matches the id. Per-app managers can be reached only after a successful init.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.test.ApiInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsServiceImpl implements DnsService {
    private static final String TAG = null;
    /**
     * Fallback manager for unknown ids or calls made before init; this class constructs it but
     * never calls init on it.
     */
    private final HttpDnsManager defaultClient;
    /**
     * Keys are app ids or package names; the shown code only adds entries and never removes them.
     */
    private final Map<String, HttpDnsManager> clientsByApp;
    /**
     * Stays null until the first init call, and getDnsClient treats null as "not initialized"; it
     * is overwritten on every init, even one that is refused or fails.
     */
    private Context context;

    public DnsServiceImpl() {
        this.defaultClient = new HttpDnsManager();
        this.clientsByApp = new ConcurrentHashMap<>();
    }

    @Override
    public boolean init(Context context, ConfigOptions options) {
        this.context = context;
        // For example, options with app id "" or no options at all give the key
        // context.getPackageName(), so a later resolve with an empty app id finds the same
        // manager.
        String packageName = (options != null && !TextUtils.isEmpty(options.getAppId())) ? options.getAppId() : context.getPackageName();
        // A duplicate key returns false and leaves the stored manager untouched.
        if (this.clientsByApp.containsKey(packageName)) {
            String reason = HexDecryptUtils.decrypt(new byte[]{}, 40) + packageName;
            HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 105), reason);
            return false;
        } else {
            final HttpDnsManager client = new HttpDnsManager();
            final boolean ok = client.init(context, options);
            // Only a manager whose init succeeded is stored, so a failed key can be tried again
            // later.
            if (ok) {
                this.clientsByApp.put(packageName, client);
            }
            return ok;
        }
    }

    @Override
    public DnsResult resolve(final String appId, final String hostname) {
        return this.getDnsClient(appId).queryResult(hostname);
    }

    private HttpDnsManager getDnsClient(final String appId) {
        if (this.context == null) {
            HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 193),
                    HexDecryptUtils.decrypt(new byte[]{}, 158));
            return this.defaultClient;
        }

        HttpDnsManager client;
        // A null or empty id resolves to the package name of the context passed to the most recent
        // init.
        if (TextUtils.isEmpty(appId)) {
            client = clientsByApp.get(this.context.getPackageName());
        } else {
            // An id that was never registered yields null here and is handled by the fallback
            // below.
            client = clientsByApp.containsKey(appId) ? clientsByApp.get(appId) : null;
        }

        // The fallback means callers always get a non-null manager, but settings or lookups for an
        // unknown id then go to the default manager.
        if (client == null) {
            client = defaultClient;
            // String concatenation writes a null appId as "null" in the log message.
            String reason = Base64DecryptUtils.decrypt(new byte[]{}, 220) + appId;
            HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 206), reason);
        }

        return client;
    }

    @Override
    public void setCollector(final String appId, final BaseCollector collector) {
        this.getDnsClient(appId).setCollector(collector);
    }

    @Override
    public String[] lookupIps(final String appId, final String hostname) {
        return this.getDnsClient(appId).queryIps(hostname);
    }

    @Override
    public void resolveAsync(final String appId, final String hostname, final Callback callback) {
        this.getDnsClient(appId).resolveAsync(hostname, callback);
    }

    @Override
    public String[] lookupIpsByType(final String appId, final String hostname, final int flags) {
        return this.getDnsClient(appId).resolveIps(hostname, flags);
    }

    @Override
    public void resolveAsyncByType(final String appId, final String hostname, final int flags, final Callback callback) {
        this.getDnsClient(appId).resolveAsyncWithFlags(hostname, flags, callback);
    }

    @Override
    public void resolveWithCallback(final String appId, final String hostname, final DnsCallback<DnsResult> dnsCallback) {
        this.getDnsClient(appId).resolveDnsAsync(hostname, dnsCallback);
    }

    @Override
    public DnsResult resolveWithExtras(final String appId, final String hostname, final String[] extras) {
        return this.getDnsClient(appId).resolveWithIps(hostname, extras);
    }

    @Override
    public void resolveWithExtrasAsync(final String appId, final String hostname, final String[] extras, final DnsCallback<DnsResult> dnsResultDnsCallback) {
        this.getDnsClient(appId).resolveDnsAsyncWithIps(hostname, extras, dnsResultDnsCallback);
    }

    @Override
    public void setDegradationFilter(final String appId, final DegradationFilter degradationFilter) {
        this.getDnsClient(appId).setDegradationFilter(degradationFilter);
    }

    /**
     * Replaces options only on the resolved manager; with an unknown id this changes the shared
     * default manager.
     */
    @Override
    public void setConfigOptions(final String appId, final ConfigOptions options) {
        this.getDnsClient(appId).updateOptions(options);
    }

    @Override
    public void setApiInterface(final String appId, final ApiInterface api) {
        this.getDnsClient(appId).setApiInterface(api);
    }
}
