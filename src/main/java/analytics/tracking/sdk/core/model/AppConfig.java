/*
 * Holds SDK settings as plain public fields with no accessors or checks, so any code holding the
 * instance reads and writes them directly. Only a few fields get explicit defaults: auto tracking
 * off, failure count and offset zero, retry interval 30 seconds and concurrency one. All others
 * start at Java's zero, false or null.
 */
package analytics.tracking.sdk.core.model;

public final class AppConfig {
    public boolean autoTrack = false;
    public String appName;
    public String serverUrl;
    public int logRetention;
    public int failureCount = 0;
    public int retryIntervalSeconds = 30;
    public long startupDelay;
    public long heartbeatInterval;
    public int threadPoolSize;
    public int maxRetries;
    public String configVersion;
    public int dedupWindow;
    public int batchTimeout;
    public long reportInterval;
    public long sessionTimeout;
    public long cacheExpiry;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int batchSize;
    public int maxQueueSize;
    public long requestTimeout;
    public int retryCount;
    public int sampleRate;
    public int ttl;
    public int offset = 0;
    public int priority;
    public int concurrency = 1;
    public int compression;
    public int eventLimit;
    public int flushInterval;
    public int pageSize;
    public int attributionDays;
    public int attributionPollLimit;
    public String baseUrl;
    public String configUrl;
    public int cacheMode;
    public int maxRetryCount;
    public int reportLevel;
    public int requestTimeoutSeconds;
    public int timeoutSeconds;
    public int uploadInterval;
    /**
     * Starts false, and this class has no method that changes it.
     */
    public boolean ready;
}
