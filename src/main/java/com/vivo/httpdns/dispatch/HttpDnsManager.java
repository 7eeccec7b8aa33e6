/*
 * Resolves host names to IP addresses over HTTP, either blocking on the caller's thread or
 * asynchronously with results passed to callbacks. init sets initState to 1 and hands an InitTask
 * to the executor; that task builds the config, request parameters, request factory, network
 * listener and host cache, and then sets the state to 2. Every lookup entry point refuses work
 * until the state is 2. Each lookup then runs the same gate in order: refresh an expired config,
 * checkBlocked, white-list matching (which marks a request as fallback), and flag checks, before
 * the factory's task runs the request. Async tasks are throttled by enqueueTask and
 * onTaskComplete, which share the running and waiting deques under the instance lock.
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
import com.vivo.httpdns.cache.HostCache;
import com.vivo.httpdns.callback.ResultListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequestFactory;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.network.NetworkMonitor;
import com.vivo.httpdns.params.DnsParams;
import com.vivo.httpdns.params.HttpDnsParams;
import com.vivo.httpdns.trace.RequestTraceCollector;
import com.vivo.httpdns.request.BaseRequestTask;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.AppInfoUtils;
import com.vivo.httpdns.util.HttpDnsUtils;
import com.vivo.httpdns.util.NetworkState;
import com.vivo.httpdns.util.ProcessInfoHelper;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class HttpDnsManager implements DnsManager {
    private static final String TAG = null;
    private Context context;
    private String appId;
    /**
     * Built last in InitTask, so getResolver returns null until initialization finishes.
     */
    private HostCache resolver;
    private final ConfigManager configManager;
    private HttpRequestFactory httpManager;
    private BaseCollector collector;
    /**
     * Holds the HttpDnsParams built in InitTask from the config; it is passed to both the request
     * factory and the collector.
     */
    private DnsParams hostCache;
    private ConfigOptions options;
    private ApiInterface apiInterface;
    /**
     * Created synchronously inside init, before the background InitTask runs.
     */
    private ProcessInfoHelper netMonitor;
    private DegradationFilter degradationFilter;
    /**
     * Holds one of the InitState values. It is volatile so that lookup threads see the value 2
     * written by InitTask on an executor thread.
     */
    private volatile int initState = 0;

    public HttpDnsManager() {
        this.initState = 0;
        // Caps how many tasks enqueueTask and onTaskComplete keep in runningTasks at once; any
        // extra tasks wait in FIFO order.
        this.maxConcurrent = 16;
        this.waitingTasks = new ArrayDeque();
        this.runningTasks = new ArrayDeque();
        // InitTask runs on this executor, as do the tasks started by enqueueTask and
        // onTaskComplete.
        this.executor = ExecutorFactory.newCachedExecutor();
        // The config manager receives this instance, so the config code can reach back into the
        // manager.
        this.configManager = new ConfigManager(this);
    }

    private int maxConcurrent;
    /**
     * Tasks that arrived while 16 were running; onTaskComplete drains them from the head.
     */
    private final Deque<BaseTask> waitingTasks;
    private final Deque<BaseTask> runningTasks;

    private final ExecutorService executor;

    /**
     * Blocks until doRequest finishes and turns every refusal or failure into an empty array, so
     * callers never get null. The flags are passed through unchanged, so bit 2 decides whether
     * hosts outside the white list are attempted.
     */
    public String[] resolveIps(String host, int flags) {
        DnsResponse response = this.doRequest(host, flags, false, null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    public DnsResult resolveWithIps(String host, String[] ips) {
        // Fixed flags 14 (bits 2, 4 and 8) allow non-white-listed hosts; whitelist mode attaches
        // the caller's IPs to the request.
        DnsResponse response = this.doRequest(host, 14, true, ips);
        if (response != null) {
            DnsResult result;
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                result = new DnsResult(response.getRecord());
                // A non-empty record gets code 0. An empty record keeps the server's code and
                // message, and a null response, caused by any refusal or IOException, becomes
                // DnsResult.empty.
                result.setCode(0).setMsg(HexDecryptUtils.decrypt(new byte[]{}, 141));
            } else {
                result = new DnsResult(host, new String[0]);
                result.setCode(response.getCode()).setMsg(response.getMsg());
            }

            return result;
        } else {
            return DnsResult.empty(host);
        }
    }

    /**
     * Returns null for every refusal and for I/O failure, so callers cannot tell the causes apart;
     * the reason appears only in the log. The checks run in a fixed order: ready state, optional
     * test hook, config expiry, checkBlocked, white list, http-only flag. Only then is the request
     * executed.
     */
    private DnsResponse doRequest(String host, int flags, boolean whitelistMode, String[] ips) {
        // State 2 is STATE_READY. During initialization (state 1) a lookup fails at once instead
        // of waiting.
        if (this.initState != 2) {
            if (HttpDnsLogger.logEnabled) {
                String message = HexDecryptUtils.decrypt(new byte[]{}, 206) + host + Base64DecryptUtils.decrypt(new byte[]{}, 119);
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 229), message);
            }

            return null;
        }

        Config config = this.configManager.getConfig();
        // setApiInterface stores the hook only while logging is enabled, so this runs only in that
        // case.
        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostSync(config);
        }

        // An expired config triggers a refresh, but the lookup goes on rather than stopping.
        if (this.configManager.isExpired()) {
            this.configManager.refresh();
        }

        // The null callback means checkBlocked only logs; the rejection reaches the caller as a
        // null return.
        if (this.checkBlocked(host, null)) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 88) + host
                        + HexDecryptUtils.decrypt(new byte[]{}, 113);
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 214), message);
            }

            return null;
        }

        // Cast to HttpRequest because the whitelist, fallback and flag setters used below are not
        // called through DnsRequest.
        HttpRequest request = (HttpRequest) this.httpManager.createRequest(host);
        if (whitelistMode) {
            request.setWhitelistMode(true);
            request.setIps(ips);
        }

        // A host outside the white list is still tried as a fallback request, but only when the
        // caller set bit 2 in flags.
        if (!this.isInWhiteList(host, config)) {
            boolean logEnabled = HttpDnsLogger.logEnabled;
            if (logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 199) + host
                        + Base64DecryptUtils.decrypt(new byte[]{}, 185);
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 25), message);
            }

            request.setFallback(true);
            // Example: flags 14 has bit 2 set, so it goes on; flags 4 has bit 2 clear, so a
            // non-white-listed host returns null here before the http-only check is reached.
            if ((flags & 2) == 0) {
                if (logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 131),
                            HexDecryptUtils.decrypt(new byte[]{}, 110));
                }
                return null;
            }
        }

        // This is an exact comparison, not a bit test: flags 6 or 12 never enter this branch, so
        // only a white-listed host with flags exactly 4 can get here.
        if (flags == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 27),
                            HexDecryptUtils.decrypt(new byte[]{}, 235));
                }

                return null;
            }

            request.setHttpAllowed(true);
            // Provider 1 needs one extra query parameter on http-only requests.
            if (config.getProvider() == 1) {
                request.addParam(Base64DecryptUtils.decrypt(new byte[]{}, 135),
                        HexDecryptUtils.decrypt(new byte[]{}, 192));
            }
        }

        // The mask 0xe keeps only bits 1 to 3. Example: 15 becomes 14, and 17 (binary 10001)
        // becomes 0.
        request.setFlags(flags & 0xe);
        try {
            // executeSync blocks the calling thread until the response arrives, so this path
            // should not run on a thread that must stay responsive.
            DnsResponse response = (DnsResponse) this.httpManager.createTask(this, request,
                    new RequestTraceCollector(this.collector)).executeSync();
            if (HttpDnsLogger.logEnabled) {
                if (response == null || response.getRecord() == null) {
                    HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 142),
                            Base64DecryptUtils.decrypt(new byte[]{}, 216) + host
                            + HexDecryptUtils.decrypt(new byte[]{}, 27));
                } else if (response.getRecord().isEmpty()) {
                    HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 5),
                            HexDecryptUtils.decrypt(new byte[]{}, 138) + host + HexDecryptUtils.decrypt(new byte[]{}, 15));
                } else {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 53),
                            HexDecryptUtils.decrypt(new byte[]{}, 163) + host
                            + Base64DecryptUtils.decrypt(new byte[]{}, 191));
                }
            }
            return response;
        } catch (IOException e) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 53) + host + HexDecryptUtils.decrypt(new byte[]{}, 207) + e.toString();
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 180), message);
            }

            return null;
        }
    }

    /**
     * Async form with fixed flags 14. A null response gives failure code 6, and an empty record
     * gives code 5; earlier refusals are reported inside doRequestAsync.
     */
    public void resolveAsync(String host, Callback callback) {
        this.doRequestAsync(host, 14, false, null, callback, new ResultCallback<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, Base64DecryptUtils.decrypt(new byte[]{}, 72) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, HexDecryptUtils.decrypt(new byte[]{}, 183) + host);
                }
            }
        });
    }

    /**
     * Same as resolveAsync, but the caller's flags decide the white-list fallback and the
     * http-only path.
     */
    public void resolveAsyncWithFlags(String host, int flags, Callback callback) {
        this.doRequestAsync(host, flags, false, null, callback, new ResultCallback<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, Base64DecryptUtils.decrypt(new byte[]{}, 47) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, HexDecryptUtils.decrypt(new byte[]{}, 179) + host);
                }
            }
        });
    }

    /**
     * Like resolveAsync, but it delivers a DnsResult. An empty record passes on the server's code
     * and message instead of code 5.
     */
    public void resolveDnsAsync(String host, final DnsCallback<DnsResult> callback) {
        this.doRequestAsync(host, 14, false, null, callback, new ResultCallback<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, Base64DecryptUtils.decrypt(new byte[]{}, 221) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg(Base64DecryptUtils.decrypt(new byte[]{}, 155));
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMsg());
                }

            }
        });
    }

    /**
     * Async counterpart of resolveWithIps: whitelist mode with the caller's IPs and fixed flags
     * 14.
     */
    public void resolveDnsAsyncWithIps(String host, String[] ips, final DnsCallback<DnsResult> callback) {
        this.doRequestAsync(host, 14, true, ips, callback, new ResultCallback<DnsResponse>() {
            @Override
            public void onResult(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, HexDecryptUtils.decrypt(new byte[]{}, 214) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg(HexDecryptUtils.decrypt(new byte[]{}, 153));
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMsg());
                }

            }
        });
    }

    /**
     * Follows the same gate as doRequest, but reports every refusal through callback.failed. The
     * codes are 0 for not ready, 3 or 4 from checkBlocked, 7 for a white-list or http-only
     * refusal, and 6 when the task fails. resultCallback is reached only from the task's succeed
     * path, and that path may pass a null response.
     */
    private void doRequestAsync(String host, int flags, boolean whitelistMode, String[] ips, Callback callback, ResultCallback<DnsResponse> resultCallback) {
        // With no callback there is nowhere to report a result, so the request is dropped after
        // logging.
        if (callback == null) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 136) + host
                        + Base64DecryptUtils.decrypt(new byte[]{}, 110);
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 240), message);
            }
            return;
        }

        if (this.initState != 2) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 69) + host
                        + HexDecryptUtils.decrypt(new byte[]{}, 189);
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 197), message);
            }

            callback.failed(0, Base64DecryptUtils.decrypt(new byte[]{}, 216) + host);
            return;
        }

        Config config = this.configManager.getConfig();
        if (this.apiInterface != null) {
            this.apiInterface.doRequestIpsByHostAsync(config);
        }

        // As in doRequest, expiry triggers a refresh without stopping the lookup; the else branch
        // only logs that the config is still current.
        if (this.configManager.isExpired()) {
            this.configManager.refresh();
        } else if (HttpDnsLogger.logEnabled) {
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 236),
                    Base64DecryptUtils.decrypt(new byte[]{}, 26));
        }

        // The callback is passed in here, so checkBlocked reports the failure itself; this branch
        // only logs, which keeps the caller from being notified twice.
        if (this.checkBlocked(host, callback)) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 132) + host
                        + Base64DecryptUtils.decrypt(new byte[]{}, 88);
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 202), message);
            }
            return;
        }

        HttpRequest request = (HttpRequest) this.httpManager.createRequest(host);
        if (whitelistMode) {
            request.setWhitelistMode(true);
            request.setIps(ips);
        }

        if (!this.isInWhiteList(host, config)) {
            boolean logEnabled = HttpDnsLogger.logEnabled;
            if (logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 241) + host
                        + Base64DecryptUtils.decrypt(new byte[]{}, 249);
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 36), message);
            }

            request.setFallback(true);
            if ((flags & 2) == 0) {
                if (logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 225),
                            Base64DecryptUtils.decrypt(new byte[]{}, 117));
                }

                callback.failed(7, HexDecryptUtils.decrypt(new byte[]{}, 18));
                return;
            }
        }

        if (flags == 4) {
            if (!config.isAllowHttpOnly()) {
                if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 175),
                            Base64DecryptUtils.decrypt(new byte[]{}, 164));
                }

                callback.failed(7, Base64DecryptUtils.decrypt(new byte[]{}, 8));
                return;
            }

            request.setHttpAllowed(true);
            if (config.getProvider() == 1) {
                request.addParam(HexDecryptUtils.decrypt(new byte[]{}, 65),
                        HexDecryptUtils.decrypt(new byte[]{}, 241));
            }
        }

        request.setFlags(flags & 0xe);
        // submitAsync returns at once, and the outcome arrives later through the listener below.
        this.httpManager.createTask(this, request, new RequestTraceCollector(this.collector))
                .submitAsync(new ResultListener<DnsResponse>() {
            @Override
            public void succeed(DnsResponse response) {
                if (HttpDnsLogger.logEnabled) {
                    if (response == null) {
                        String message = HexDecryptUtils.decrypt(new byte[]{}, 34) + host + Base64DecryptUtils.decrypt(new byte[]{}, 229);
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 158), message);
                    } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                        String message = HexDecryptUtils.decrypt(new byte[]{}, 213) + host
                                + HexDecryptUtils.decrypt(new byte[]{}, 50);
                        HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 219), message);
                    } else {
                        String message = HexDecryptUtils.decrypt(new byte[]{}, 81) + host + HexDecryptUtils.decrypt(new byte[]{}, 238);
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 135), message);
                    }
                }

                // Each public async method supplies a non-null resultCallback, and it turns the
                // response into succeed or failed on the user's callback.
                if (resultCallback != null) {
                    resultCallback.onResult(response);
                }
            }

            @Override
            public void failed(int code, String msg) {
                if (HttpDnsLogger.logEnabled) {
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 37) + host
                            + Base64DecryptUtils.decrypt(new byte[]{}, 32) + code
                            + Base64DecryptUtils.decrypt(new byte[]{}, 175) + msg;
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 196), message);
                }

                // The task's own code and message appear only in the log; the caller always
                // receives code 6.
                callback.failed(6, Base64DecryptUtils.decrypt(new byte[]{}, 188) + host);
            }
        });
    }

    /**
     * checkBlocked reads this filter on each lookup; null turns degradation off.
     */
    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * The collector is stored even when it cannot be initialized. Initialization here needs a
     * context, so it works only after init has run, and hostCache may still be null if InitTask
     * has not finished.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;
        Context context = this.context;
        if (context == null) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 255),
                        Base64DecryptUtils.decrypt(new byte[]{}, 40));
            }
            return;
        }
        if (collector == null) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 222),
                        HexDecryptUtils.decrypt(new byte[]{}, 65));
            }
            return;
        }
        collector.init(context, this.configManager.getConfig(), this.hostCache);
    }

    /**
     * The options are stored, and the value from options.d() is forwarded to NetworkState together
     * with the context.
     */
    public void updateOptions(ConfigOptions options) {
        this.options = options;
        NetworkState.updateNetworkId(this.context, options.d());
    }

    @Override
    public synchronized void enqueueTask(BaseTask task) {
        if (this.runningTasks.size() < this.maxConcurrent) {
            this.runningTasks.add(task);
            this.executor.execute(task);
        } else {
            this.waitingTasks.add(task);
        }

    }

    @Override
    public synchronized void onTaskComplete(BaseTask task) {
        this.runningTasks.remove(task);
        if (this.runningTasks.size() >= this.maxConcurrent) {
            return;
        }

        if (this.waitingTasks.isEmpty()) {
            return;
        }

        Iterator<BaseTask> iterator = this.waitingTasks.iterator();

        while (iterator.hasNext()) {
            BaseTask next = iterator.next();
            // Removing through the iterator before executing keeps the deque consistent while it
            // is being walked.
            iterator.remove();
            this.runningTasks.add(next);
            this.executor.execute(next);
            if (this.runningTasks.size() >= this.maxConcurrent) {
                return;
            }
        }

    }

    /**
     * Returns false only for a null context; every other path returns true, even when
     * initialization is already under way. A null options value builds defaults with sensitive
     * flag 0 and leaves appId null. Options and collector are overwritten before the state check,
     * so a repeated call still replaces them.
     */
    public boolean init(final Context context, ConfigOptions options) {
        if (options == null) {
            this.collector = (this.options = new ConfigOptions.Builder().setSensitiveFlag(0).build()).a();
        } else {
            this.options = options;
            this.appId = options.b();
            this.collector = options.a();
        }

        if (context == null) {
            HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 141),
                    HexDecryptUtils.decrypt(new byte[]{}, 158));
            return false;
        }

        // The application context is preferred so the manager does not hold on to a shorter-lived
        // context such as an Activity.
        if (context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // Any non-zero state, including 1 while InitTask is still running, returns true at once
        // without waiting.
        if (this.initState != 0) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 18),
                        HexDecryptUtils.decrypt(new byte[]{}, 248));
            }

            return true;
        }

        // State 1 makes later init calls return early, while lookups still refuse work until
        // InitTask sets state 2.
        this.initState = 1;
        HttpDnsLogger.init(this.context, false);
        this.netMonitor = new ProcessInfoHelper(this.context);
        String taskName = HexDecryptUtils.decrypt(new byte[]{}, 3);
        // The task receives the context exactly as passed in; it uses that context only to look up
        // the package name for its log line, while the other setup uses the stored application
        // context.
        this.executor.execute(new InitTask(this, taskName, new Object[0], context));
        return true;
    }

    @Override
    public void onEvent(BaseRequestTask task) {
    }

    @Override
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    @Override
    public BaseCollector getCollector() {
        return this.collector;
    }

    @Override
    public ProcessInfoHelper getNetMonitor() {
        return this.netMonitor;
    }

    /**
     * The resolver stays null until InitTask has run.
     */
    @Override
    public HostCache getResolver() {
        return this.resolver;
    }


    /**
     * Same as resolveIps with flags fixed at 14, so non-white-listed hosts are tried as fallback.
     */
    public String[] queryIps(String host) {
        DnsResponse response = this.doRequest(host, 14, false, null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    /**
     * Same result mapping as resolveWithIps, without whitelist mode or caller-supplied IPs.
     */
    public DnsResult queryResult(String host) {
        DnsResponse response = this.doRequest(host, 14, false, null);
        if (response != null) {
            DnsResult result;
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                result = new DnsResult(response.getRecord());
                result.setCode(0).setMsg(Base64DecryptUtils.decrypt(new byte[]{}, 135));
            } else {
                result = new DnsResult(host, new String[0]);
                result.setCode(response.getCode()).setMsg(response.getMsg());
            }

            return result;
        } else {
            return DnsResult.empty(host);
        }
    }


    @Override
    public HttpRequestFactory getHttpManager() {
        return this.httpManager;
    }

    @Override
    public void prefetch(String host) {
        if (this.initState != 2) {
            if (HttpDnsLogger.logEnabled) {
                String message = HexDecryptUtils.decrypt(new byte[]{}, 211) + host + HexDecryptUtils.decrypt(new byte[]{}, 186);
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 16), message);
            }
            return;
        }

        // An empty host is rejected here before checkBlocked is called.
        if (TextUtils.isEmpty(host)) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 73),
                        HexDecryptUtils.decrypt(new byte[]{}, 93));
            }

        } else if (this.checkBlocked(host, null)) {
            if (HttpDnsLogger.logEnabled) {
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 177) + host;
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 114), message);
            }

        } else {
            DnsRequest request = this.httpManager.createRequest(host);
            if (!this.isInWhiteList(host, this.configManager.getConfig())) {
                if (HttpDnsLogger.logEnabled) {
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 156) + host + Base64DecryptUtils.decrypt(new byte[]{}, 145);
                    HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 219), message);
                }
                request.setFallback(true);
            }

            try {
                DnsResponse response = (DnsResponse) this.httpManager.createTask(this, request,
                        new RequestTraceCollector(this.collector)).executeSync();
                if (response != null && response.getRecord() != null) {
                    if (!response.getRecord().isEmpty()) {
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 128),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 64) + host);
                        }
                    } else if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 200),
                                Base64DecryptUtils.decrypt(new byte[]{}, 65) + host);
                    }
                } else if (HttpDnsLogger.logEnabled) {
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 131),
                            Base64DecryptUtils.decrypt(new byte[]{}, 238) + host);
                }
            } catch (IOException e) {
                // This failure is logged even when logging is otherwise disabled.
                String message = HexDecryptUtils.decrypt(new byte[]{}, 59) + host
                        + HexDecryptUtils.decrypt(new byte[]{}, 195)
                        + e.toString();
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 1), message);
            }

        }
    }

    /**
     * The hook is kept only if logging is enabled at the time of the call; otherwise the argument
     * is dropped and the existing field is left unchanged.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (HttpDnsLogger.logEnabled) {
            this.apiInterface = apiInterface;
        }

    }

    /**
     * Returns true when the host must not be resolved, reporting to the callback if one is given.
     * Checks run in order and the first match wins: invalid domain (code 3), IP literal (code 3),
     * degradation filter (code 4).
     */
    private boolean checkBlocked(String host, Callback callback) {
        if (!HttpDnsUtils.isValidDomain(host)) {
            if (HttpDnsLogger.logEnabled) {
                String message = HexDecryptUtils.decrypt(new byte[]{}, 3) + host;
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 100), message);
            }

            if (callback != null) {
                callback.failed(3, HexDecryptUtils.decrypt(new byte[]{}, 61));
            }

            return true;
        }

        if (HttpDnsUtils.isIpAddress(host)) {
            if (HttpDnsLogger.logEnabled) {
                String message = HexDecryptUtils.decrypt(new byte[]{}, 8) + host;
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 122), message);
            }

            if (callback != null) {
                callback.failed(3, HexDecryptUtils.decrypt(new byte[]{}, 153));
            }

            return true;
        }

        // Reading the field once means a concurrent setDegradationFilter cannot change the filter
        // between the null check and the call.
        DegradationFilter filter = this.degradationFilter;
        if (filter != null && filter.shouldDegradeHttpDNS(host)) {
            if (HttpDnsLogger.logEnabled) {
                String message = HexDecryptUtils.decrypt(new byte[]{}, 205) + host;
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 138), message);
            }

            if (callback != null) {
                callback.failed(4, Base64DecryptUtils.decrypt(new byte[]{}, 66));
            }

            return true;
        }

        return false;
    }

    /**
     * An empty list means no host is white-listed. Each non-empty entry matches when its trimmed
     * text equals the host, or when the whole host matches the entry as a regex. Example: entry
     * "a.com" also matches host "abcom", because "." matches any character.
     */
    private boolean isInWhiteList(String host, Config config) {
        List<String> whiteList = config.getWhiteList();
        if (whiteList.isEmpty()) {
            return false;
        }

        for (String entry : whiteList) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }

            // entries are matched either literally or as a regular expression
            if (entry.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 118))) {
                // Entries that start with this marker get a prefix added before matching, which
                // changes the pattern used by host.matches.
                entry = HexDecryptUtils.decrypt(new byte[]{}, 214) + entry;
            }

            if (entry.trim().equals(host) || host.matches(entry)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The values initState takes: 0 before init, 1 while InitTask runs, and 2 once lookups are
     * accepted.
     */
    public interface InitState {
        int STATE_UNINITIALIZED = 0;
        int STATE_INITIALIZING = 1;
        int STATE_READY = 2;
    }

    /**
     * Runs once on the executor to build the manager's dependencies. The order matters: the config
     * must be loaded before the parameters and factory that take it, and hostCache must exist
     * before the collector is initialized. The ready state is written last, so the volatile write
     * publishes every field set before it to threads that read initState as 2.
     */
    public static class InitTask extends BaseTask {
        public final HttpDnsManager manager;
        public final Context context;

        public InitTask(HttpDnsManager manager, String tag, Object[] params, Context context) {
            super(tag, params);
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void runTask() {
            manager.getConfigManager().init(manager.context, manager.appId);
            manager.hostCache = new HttpDnsParams(manager.context, manager.appId, manager.getConfigManager().getConfig());
            manager.httpManager = new HttpRequestFactory(manager.getConfigManager().getConfig(), manager.hostCache);

            if (manager.getCollector() != null) {
                manager.getCollector().init(manager.context, manager.getConfigManager().getConfig(), manager.hostCache);
            }

            NetworkMonitor networkMonitor = new NetworkMonitor(manager.context);
            // The listener is given this task, not the manager; the manager stays reachable
            // through the task's manager field.
            NetworkListener listener = new NetworkListener(this);
            networkMonitor.register(listener);
            manager.resolver = new HostCache(manager.context, manager.appId, manager);
            // The config manager is started only after its dependents are built and just before
            // lookups are allowed.
            manager.getConfigManager().start();
            manager.initState = InitState.STATE_READY;

            // Uses the context originally passed to init, which may differ from the stored
            // application context.
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 237)
                    + AppInfoUtils.getPackageOrDefault(context, manager.appId);
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 55), message);
        }
    }
}
