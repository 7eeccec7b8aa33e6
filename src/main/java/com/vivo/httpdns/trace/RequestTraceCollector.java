/*
 * Records timing and results for selected chain steps and reports them as one event. onStart
 * pushes every task onto activeStack and creates a TraceRecord for tasks named in targetHosts,
 * pushed onto entryStack and appended to entries. onSuccess fills in the record on top of
 * entryStack, and onFinish pops it and computes its durations. When activeStack empties while
 * chainActive is set, all entries go to the collector as a single TraceEvent; entries is never
 * cleared here.
 */
package com.vivo.httpdns.trace;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.chain.ChainTask;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.chain.HttpFetchHandler;
import com.vivo.httpdns.interceptor.resolve.DnsResolveInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.trace.TraceEvent;
import com.vivo.httpdns.trace.TraceRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * 请求调用链记录者
 * 这个类负责记录并收集整个请求链条的信息。
 * 它实现了 RequestChain 接口，用于监听和记录请求链条中的各个阶段
 * 功能
 * 1. 记录每个请求任务的开始和结束事件
 * 2. 收集请求的相关信息（如域名、协议等）
 * 3. 跟踪请求的层级关系（父子关系）
 * 4. 记录请求成功时的结果
 * 5. 收集解析得到的 IP 列表
 */
public class RequestTraceCollector implements RequestChain<DnsResponse> {

    private static final String TAG = null;

    // 请求层级深度
    private int depth = 0;

    // 请求列表【存储整个请求链的所有记录】
    private final List<TraceRecord> entries = new ArrayList<>();
    // 请求栈【用于跟踪当前的请求层级】
    private final Stack<TraceRecord> entryStack = new Stack<>();
    // 用于跟踪当前正在执行的请求任务
    private final Stack<ChainTask<DnsResponse>> activeStack = new Stack<>();

    // 前一个请求记录
    private TraceRecord previousEntry;
    // 事件收集器
    private final BaseCollector collector;

    // 需要监控的任务列表
    private final List<String> targetHosts;

    // 是否激活【请求链结束时是否上报事件】
    private boolean chainActive = true;

    /**
     * targetHosts holds four fixed task names; only tasks whose getName() matches one of them get
     * a TraceRecord.
     */
    public RequestTraceCollector(BaseCollector collector) {
        this.collector = collector;
        targetHosts = new ArrayList<>();
        targetHosts.add(Base64DecryptUtils.decrypt(new byte[]{}, 160));
        targetHosts.add(Base64DecryptUtils.decrypt(new byte[]{}, 58));
        targetHosts.add(Base64DecryptUtils.decrypt(new byte[]{}, 223));
        targetHosts.add(Base64DecryptUtils.decrypt(new byte[]{}, 114));
    }

    private void reportEvents() {
        if (collector != null) {
            TraceEvent response = TraceEvent.create(Base64DecryptUtils.decrypt(new byte[]{}, 87), this.entries);
            collector.dealEvent(response);
        }
    }

    /**
     * 请求任务完成时调用
     */
    @Override
    public void onFinish(ChainTask.Chain<DnsResponse> chain, ChainTask<DnsResponse> task) {
        if (HttpDnsLogger.isTestEnv) {
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 44), Base64DecryptUtils.decrypt(new byte[]{}, 253) + task.getName());
        }
        // remove drops the first equal element, so a task is removed even when finishes arrive out
        // of start order.
        this.activeStack.remove(task);

        if (this.targetHosts.contains(task.getName())) {
            // pop assumes that a matching onStart pushed a record for this name; starts and
            // finishes must nest so that the top record belongs to this task.
            TraceRecord entry = this.entryStack.pop();
            if (entry != null) {
                long currentTime = System.currentTimeMillis();
                entry.setExpireTimeValue(currentTime - entry.getCreationTime());
                // Example: a record created at 1000 ms and finished at 1500 ms gets an expire-time
                // value of 500; if the previous finished record reports 200, its ttl is 1500 -
                // 1000 - 200 = 300.
                long prevExpireTime = previousEntry != null ? previousEntry.getExpireTime() : 0;
                // 扣除前一个记录的耗时
                entry.setTtl(currentTime - entry.getCreationTime() - prevExpireTime);
                if (HttpDnsLogger.isTestEnv) {
                    HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 254), Base64DecryptUtils.decrypt(new byte[]{}, 235) + task.getName() + HexDecryptUtils.decrypt(new byte[]{}, 208) + entry.getTtl());
                }
            }
            // For nested steps, the previous entry is the child that finished just before this
            // parent.
            this.previousEntry = entry;
            this.depth--;
        }

        // Untracked tasks count here too, so the report waits until every started task, tracked or
        // not, has finished.
        if (activeStack.isEmpty() && chainActive) {
            reportEvents();
        }
    }

    /**
     * 请求任务开始时调用
     */
    @Override
    public void onStart(ChainTask.Chain<DnsResponse> chain, ChainTask<DnsResponse> task) {
        if (HttpDnsLogger.isTestEnv) {
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 218), Base64DecryptUtils.decrypt(new byte[]{}, 247) + task.getName());
        }
        activeStack.add(task);

        if (this.targetHosts.contains(task.getName())) {
            // depth++ hands the old value to the constructor while setLevel below gets the
            // incremented one: at depth 0 the record is built with 0 and its level is 1.
            TraceRecord entry = new TraceRecord(this.depth++, task.getName());
            HttpRequest request = (HttpRequest) chain.getTask().getResponse();
            Config config = chain.getTask().getConfig();

            // 设置每个请求的属性
            entry.setHost(request.getHost())
                    .setTaskName(task.getName())
                    .setScheme(config.isHttps() ? HexDecryptUtils.decrypt(new byte[]{}, 187) : Base64DecryptUtils.decrypt(new byte[]{}, 26))
                    .setDnsType(request.getDnsType())
                    .setServerIp(request.getServerIp())
                    .setLevel(this.depth);

            if (request.isSwitchPort()) {
                entry.setPortSwitched(true);
            }

            // chainActive changes only for prefetch requests: the interceptor step clears it and
            // any later tracked prefetch step sets it again, so the last tracked step to start
            // decides whether the report is sent.
            if (request.isPrefetch()) {
                entry.setPrefetch(true);
                if (task instanceof DnsResolveInterceptor) {
                    this.chainActive = false; // 由预解析拦截器发起的链路结束时不上报事件
                } else {
                    chainActive = true;
                }
            }

            this.entryStack.add(entry);
            this.entries.add(entry);
        }
    }

    /**
     * 记录请求成功的事件，存储的请求链上，请求完成后统一上报
     */
    @Override
    public void onSuccess(ChainTask.Chain<DnsResponse> chain, ChainTask<DnsResponse> task, DnsResponse response) {
        // Results attach to the record on top of entryStack, the innermost tracked step still
        // running, even when the reporting task is not itself tracked.
        if (entryStack.isEmpty()) {
            HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 100), Base64DecryptUtils.decrypt(new byte[]{}, 253));
            return;
        }
        TraceRecord entry = entryStack.peek();

        if (response == null || entry == null) {
            return;
        }

        entry.setSource(response.getSource());
        entry.setStatus(response.getStatus());
        // 通过 HTTP 请求获取的结果需要记录 ip ttl
        if (task instanceof HttpFetchHandler) {
            entry.setHttpFetched(true);
            entry.setIpTtl(response.getIpTtl());
        }

        String ipList = "";
        DnsRecord dnsRecord = response.getRecord();
        if (dnsRecord != null) {
            ipList = Arrays.toString(dnsRecord.getIps());
            entry.setIps(ipList)
                    .setCacheTime(response.getCacheTime());
        }

        String taskHost;
        if (task != null) {
            taskHost = task.getName();
        } else {
            taskHost = HexDecryptUtils.decrypt(new byte[]{}, 62);
        }
        if (HttpDnsLogger.isTestEnv) {
            HttpDnsLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 140), Base64DecryptUtils.decrypt(new byte[]{}, 169) + taskHost
                    + Base64DecryptUtils.decrypt(new byte[]{}, 167) + response.getCacheTime()
                    + HexDecryptUtils.decrypt(new byte[]{}, 61) + response.getStatus()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 16) + response.getIpTtl()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 213) + response.getSource()
                    + HexDecryptUtils.decrypt(new byte[]{}, 234) + ipList);
        }
    }
}
