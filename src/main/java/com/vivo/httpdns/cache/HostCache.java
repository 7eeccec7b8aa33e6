/*
 * Keeps DNS records in a ConcurrentHashMap backed by a DnsCacheDatabase. The constructor starts a
 * single background thread that purges expired rows, loads the rest into memory and drops records
 * whose IPs fail the configured error filter. putRecord updates memory at once and queues the
 * database save on that same thread, so saves run after the initial load. Until the load finishes,
 * getRecord can miss records that exist only on disk.
 */
package com.vivo.httpdns.cache;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.BaseTask;
import com.vivo.httpdns.dispatch.DnsManager;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.AppInfoUtils;
import com.vivo.httpdns.util.HttpDnsUtils;
import com.vivo.httpdns.util.ProcessInfoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步更新的缓存 DB: 构造时在后台线程从 DB 读取记录并按配置清理后填充内存；
 * putRecord 时动态更新内存并在后台修改 DB
 */
public class HostCache {
    private static final String TAG = null;
    private final DnsCacheDatabase store;
    private final ConcurrentHashMap<String, DnsRecord> cache = new ConcurrentHashMap();
    private final boolean ready = true;
    private ThreadPoolExecutor executor;

    /**
     * The database is built from the process suffix and the app id after
     * AppInfoUtils.sanitizeName.
     */
    public HostCache(Context context, String appId, DnsManager dnsManager) {

        ProcessInfoHelper processMgr = dnsManager.getProcessInfoHelper();
        String sanitizedAppId = AppInfoUtils.sanitizeName(context, appId);
        store = new DnsCacheDatabase(context, processMgr.getProcessSuffix(), sanitizedAppId);
        startUpdate(dnsManager.getConfigManager().getConfig());
    }

    public static void applyConfig(HostCache cache, Config config) {
        cache.syncFromConfig(config);
    }

    /**
     * Runs on the executor thread. Loaded records go into the cache first and are removed
     * afterwards if they fail filterRecordIps, so a reader may briefly see one. Records with a
     * null key are never cached.
     */
    private void syncFromConfig(Config config) {
        int deleted = store.deleteExpired(config);
        if (HttpDnsLogger.logEnabled) {
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 217),
                    Base64DecryptUtils.decrypt(new byte[]{}, 176) + deleted);
        }
        List<DnsRecord> list = store.loadAll();
        for (DnsRecord record : list) {
            if (record.getKey() != null) {
                cache.put(record.getKey(), record);
            }
        }

        List<DnsRecord> notNeedRecord = new ArrayList<DnsRecord>();

        // 按配置中的错误 IP 集合校验记录，未通过的记录需要移除
        for (DnsRecord r : list) {
            // A false result marks the record for removal from both memory and the database.
            boolean need = HttpDnsUtils.filterRecordIps(r, config.getErrorIpsOrRegexs());
            if (!need) {
                notNeedRecord.add(r);
            }
        }

        if (notNeedRecord.size() > 0) {
            // remove them in cache
            for (DnsRecord record : notNeedRecord) {
                if (record.getKey() != null) {
                    cache.remove(record.getKey());
                }
            }

            // remove them in db
            store.deleteAll(notNeedRecord);
        }

        if (HttpDnsLogger.logEnabled) {
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 36),
                    HexDecryptUtils.decrypt(new byte[]{}, 253) + cache.size());
        }
    }

    public static DnsCacheDatabase getStore(HostCache cache) {
        return cache.store;
    }

    /**
     * One core thread, a maximum of one thread and an unbounded queue mean tasks run strictly in
     * submission order. The core thread may exit after 60 idle seconds, and a new one is created
     * for the next task. Daemon threads do not keep the JVM alive.
     */
    private void startUpdate(final Config config) {
        LinkedBlockingQueue qu = new LinkedBlockingQueue();
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, qu, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread th = new Thread(r, HexDecryptUtils.decrypt(new byte[]{}, 239));
                th.setDaemon(true);
                return th;
            }
        });
        executor.allowCoreThreadTimeOut(true);

        executor.execute(new BaseTask(Base64DecryptUtils.decrypt(new byte[]{}, 50)) {
            @Override
            public void runTask() {
                HostCache.applyConfig(HostCache.this, config);
            }
        });
    }

    /**
     * 从用户级内存取数据
     *
     * @param key 记录键
     * @return 缓存未命中时为 null
     */
    public DnsRecord getRecord(String key) {
        // A null or empty key returns null without touching the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * 向内存和 DB 写入记录
     *
     * @param key 记录键
     * @param record 待写入的记录
     */
    public void putRecord(final String key, final DnsRecord record) {
        // Null input is dropped silently, since ConcurrentHashMap rejects null keys and values.
        if (key == null || record == null) {
            return;
        }

        // The new record is visible in memory with its own expiry until the next line copies the
        // old one. For example, old expiry 100 and new 200 leave the record at 100, so a refresh
        // does not push the expiry back.
        DnsRecord old = cache.put(key, record);

        // 沿用被替换记录的过期时间
        if (old != null) {
            record.setExpireTime(old.getExpireTime());
        }

        // The save is queued behind earlier tasks. It writes the record with the expiry that was
        // already copied, because setExpireTime ran before execute.
        executor.execute(new BaseTask(Base64DecryptUtils.decrypt(new byte[]{}, 188)) {
            @Override
            public void runTask() {
                DnsCacheDatabase store = HostCache.getStore(HostCache.this);
                store.save(record);
            }
        });
    }


}
