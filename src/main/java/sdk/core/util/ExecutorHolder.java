/*
 * Provides one lazily created shared thread pool, plus a listener that forwards key-value store
 * messages to the SDK logger. getExecutor uses double-checked locking on the volatile
 * sharedExecutor, so concurrent first callers create at most one pool.
 */
package sdk.core.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.tracking.collation.SolarEngine;

public final class ExecutorHolder {
    public static volatile Executor sharedExecutor;
    /**
     * warn and error both log at error level under the same tag. Informational messages are joined
     * as "key:message" and logged at debug level.
     */
    public static KeyValueStore.Logger logListener = new KeyValueStore.Logger() {
        @Override
        public void i(String key, String message) {
            SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.FastKVConfig", key + ":" + message);
        }
        @Override
        public void warn(String key, Exception exception) {
            SolarEngine.getInstance().getLogger().error("SolarEngineSDK.FastKVConfig", key, exception);
        }
        @Override
        public void error(String key, Exception exception) {
            SolarEngine.getInstance().getLogger().error("SolarEngineSDK.FastKVConfig", key, exception);
        }
    };

    public static Executor getExecutor() {
        if (sharedExecutor == null) {
            synchronized (ExecutorHolder.class) {
                if (sharedExecutor == null) {
                    // With an unbounded queue the pool never grows past its one core thread, so
                    // the maximum of 5 is never reached and tasks run one at a time in submission
                    // order.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(
                            1, 5,
                            1L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>(),
                            new ThreadFactory() {

                                @Override
                                public Thread newThread(Runnable runnable) {
                                    return new Thread(runnable,"se_sp_handler");
                                }
                            },
                            new ThreadPoolExecutor.DiscardPolicy()
                    );
                    // The single thread exits after one idle second, so an idle pool holds no
                    // thread; the next task starts a new one.
                    pool.allowCoreThreadTimeOut(true);
                    sharedExecutor = pool;
                }
            }
        }
        return sharedExecutor;
    }
}
