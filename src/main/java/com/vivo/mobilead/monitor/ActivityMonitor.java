/*
 * Tracks the app's activities through lifecycle callbacks, keeping a list of activity class names
 * and the latest resumed activity, and flips a background flag that pauses or resumes all ads
 * through AdManager and notifies an optional listener. It also keeps a map of entries keyed by
 * package name; cachePage fills it and resumeCachedPage reads it, both on a private worker thread.
 * A broadcast receiver registered by registerReceiver2 passes package names to resumeCachedPage.
 * When the app is in the foreground and has been idle long enough, resumeCachedPage hands one
 * entry to loadPage, which builds an ActivityStorage on the main thread.
 */
package com.vivo.mobilead.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.util.ActivityStorage;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面监听类
 */
public class ActivityMonitor {
    private static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 40);
    // Activity名称列表
    private final LinkedList<String> activityStack = new LinkedList<String>();
    // 当前在顶层的Activity
    private Activity activity;
    // 是否处于后台
    private boolean background = false;
    // 监听器
    private ActivityListener listener;
    /**
     * Built by loadPage, released before it is replaced, and released and nulled whenever any
     * activity is destroyed.
     */
    private ActivityStorage storage;
    /**
     * Insertion-ordered, so the scan in resumeCachedPage visits the earliest stored packages
     * first; read and written only inside tasks posted to workerHandler.
     */
    private LinkedHashMap<String, PageInfo> pageMap = new LinkedHashMap<>();
    /**
     * Started in the constructor; its looper backs workerHandler, so posted map tasks run one at a
     * time in order.
     */
    private HandlerThread workerThread = new HandlerThread(
            Base64DecryptUtils.decrypt(new byte[]{}, 41));
    private Handler workerHandler;
    // Activity监听
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The most recently created class name ends up last in the list, which isTopActivity
            // and getTopActivityName compare against.
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any resume counts as foreground, whichever activity it is.
            background = false;
            if (listener != null) {
                listener.onForeground();
            }
            AdManager.getInstance().resumeAll();
            AdManager.getInstance().setBackground(!ActivityMonitor.this.background);

            // Kept as the context for receiver registration, label lookup and ActivityStorage.
            ActivityMonitor.this.activity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only pausing the last-created activity counts as going to background. When A opens
            // B, B is created before A pauses, so A is not last and the flag stays unchanged.
            if (isTopActivity(activity)) {
                background = true;
                if (listener != null) {
                    listener.onBackground();
                }
                AdManager.getInstance().pauseAll();
                AdManager.getInstance().setBackground(!ActivityMonitor.this.background);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (storage != null) {
                storage.release();
                storage = null;
            }
            // The remembered activity is cleared only if it is the one being destroyed, so an
            // activity that has already resumed stays referenced.
            ActivityMonitor.this.removeActivity(activity);
            if (ActivityMonitor.this.activity == activity) {
                ActivityMonitor.this.activity = null;
            }
        }
    };
    /**
     * Gates registerReceiver2 and cachePage, but not resumeCachedPage.
     */
    private boolean enabled = true;
    /**
     * Minimum gap in milliseconds since the last loadPage before resumeCachedPage acts; the
     * default is 300000.
     */
    private long idleTimeout = 5 * 60 * 1000; // 空闲时间：5min
    /**
     * Starts at 0, so the first idle check compares against the epoch and passes.
     */
    private long lastSwitchTime;
    /**
     * Works as a flag: registration happens only at 0 and release happens only above 0.
     */
    private AtomicInteger receiverCount = new AtomicInteger(0);
    private PackageReceiver receiver = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Duplicates are ignored, so a second instance of a class keeps the original position instead
     * of moving to the end.
     */
    private void addActivity(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity
                .getClass().getSimpleName())) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        if (!activityStack.contains(activityName)) {
            activityStack.add(activityName);
        }
    }

    /**
     * Names are unique in the list, so destroying any instance of a class drops its only entry.
     */
    private void removeActivity(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity
                .getClass().getSimpleName())) {
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        activityStack.remove(activityName);
    }

    /**
     * Needs enabling and a remembered activity. Registration runs on the worker thread and happens
     * at most once until releaseReceiver lowers the counter.
     */
    public void registerReceiver2() {
        if (!enabled || activity == null) {
            return;
        }
        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (receiverCount.get() == 0) {
                    receiverCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 94));
                    filter.addDataScheme(HexDecryptUtils.decrypt(new byte[]{}, 104));
                    receiver = new PackageReceiver();
                    try {
                        // The overload that takes flags exists from API 26; older versions use the
                        // two-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.getApplicationContext().registerReceiver(receiver,
                                    filter, Context.RECEIVER_EXPORTED);
                        } else {
                            activity.getApplicationContext().registerReceiver(receiver,
                                    filter);
                        }
                    } catch (Exception e) {
                        LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{}, 234),
                                HexDecryptUtils.decrypt(new byte[]{}, 124));
                    }
                }
            }
        });
    }

    /**
     * Negative values are ignored and the last accepted timeout is kept; zero makes any elapsed
     * time count as idle.
     */
    public void setIdleTimeout(long timeout) {
        if (timeout < 0) {
            return;
        }
        this.idleTimeout = timeout;
    }

    public void setEnabled(boolean _enabled) {
        this.enabled = _enabled;
    }

    /**
     * A repeated call keeps the first timestamp, so the age check in resumeCachedPage counts from
     * the first call. New entries start inactive.
     */
    public void cachePage(final String pageName) {
        if (!enabled) {
            return;
        }
        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(pageName)) {
                    return;
                }
                PageInfo pageInfo = pageMap.get(pageName);
                if (pageInfo == null) {
                    pageInfo = new PageInfo();
                    pageInfo.setPageName(pageName);
                    pageInfo.setTimestamp(System.currentTimeMillis());
                    pageInfo.setActive(false);
                    pageMap.put(pageName, pageInfo);
                }
            }
        });
    }

    /**
     * Unknown or empty package names are ignored; the idle check runs only when the name has a
     * stored entry.
     */
    public void resumeCachedPage(final String pkgName) {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                PageInfo info = pageMap.get(pkgName);
                if (info == null) {
                    return;
                }
                info.setActive(true);
                // With the default 300000 ms, a load at time 1000000 blocks further loads until
                // the time passes 1300000.
                boolean isTimeout = System.currentTimeMillis() - lastSwitchTime > idleTimeout;
                if (ActivityMonitor.this.isForeground() && isTimeout) {
                    // 前台 & 闲置超时，加载缓存页
                    try {
                        // Each entry reporting isCached is removed. Entries older than 600000 ms
                        // are dropped unloaded, and the first newer one is loaded and ends the
                        // scan. For example, with entries stored 700 s and 200 s ago, the first is
                        // dropped and the second is loaded.
                        Iterator<Map.Entry<String, PageInfo>> iterator = pageMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, PageInfo> cacheInfo = iterator.next();
                            if (cacheInfo.getValue().isCached()) {
                                String cachedPkgName = cacheInfo.getKey();
                                iterator.remove();
                                if (System.currentTimeMillis() - cacheInfo.getValue()
                                        .getTimestamp() <= (5 * 60 * 1000 * 2)) {
                                    // Reset before loading, so events within idleTimeout after
                                    // this are ignored.
                                    lastSwitchTime = System.currentTimeMillis();
                                    loadPage(cachedPkgName);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        String message = HexDecryptUtils.decrypt(new byte[]{},
                                65) + e.getMessage();
                        LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 13),
                                message);
                    }
                    // With nothing left to match, the package receiver is unregistered.
                    if (pageMap.size() == 0) {
                        releaseReceiver();
                    }
                }

            }
        });
    }

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    /**
     * The last-added class name, or an empty string when none is tracked.
     */
    public String getTopActivityName() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.getLast();
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isForeground() {
        return !background;
    }

    /**
     * Runs on the calling thread rather than the worker. The counter is decremented even if
     * unregistering throws, and a remembered activity is needed for its application context.
     */
    public void releaseReceiver() {
        if (activity == null) {
            return;
        }
        if (receiverCount.get() > 0) {
            receiverCount.decrementAndGet();
            try {
                activity.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                String errorMessage = Base64DecryptUtils.decrypt(new byte[]{},
                        255);
                LogUtil.e(TAG, errorMessage);
            }
        }
    }

    /**
     * Until this is called, no activities are tracked and the background flag never changes.
     */
    public void registerCallbacks(Application app) {
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Returns the live list itself, so changes by callers alter tracking.
     */
    public LinkedList<String> getActivityStack() {
        return activityStack;
    }

    public static interface ActivityListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Returns true when nothing is tracked or the name is unusable, so onActivityPaused then
     * treats the pause as going to background.
     */
    public boolean isTopActivity(Activity activity) {
        if (activityStack.size() == 0 || activity == null || activity.getClass() == null || TextUtils
                .isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String topActivity = activity.getClass().getSimpleName();
        return topActivity.equals(activityStack.get(activityStack.size() - 1));
    }

    /**
     * Runs on the main thread. An empty label, such as for a package that is not installed, stores
     * nothing; otherwise the previous storage is released and replaced.
     */
    public void loadPage(final String pageName) {
        if (activity == null) {
            return;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    String label = ActivityMonitor.this.getAppLabel(pageName);
                    if (TextUtils.isEmpty(label)) {
                        return;
                    }
                    if (storage != null) {
                        storage.release();
                    }
                    storage = new ActivityStorage(activity);
                    storage.save(pageName, label);
                } catch (Exception e) {
                    String errorMessage = HexDecryptUtils.decrypt(new byte[]{},
                            143);
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 73),
                            errorMessage);
                }
            }
        });
    }

    /**
     * An unknown package makes getApplicationInfo throw; the exception is caught and an empty
     * string is returned.
     */
    private String getAppLabel(String pkg) {
        if (activity == null) {
            return "";
        }
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
            if (applicationInfo != null) {
                return pm.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Exception e) {
            // 特殊情况下，加载应用报错
        }
        return "";
    }

    public Activity getActivity() {
        return activity;
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first initialised, which the JVM does once, on the
         * first getInstance call.
         */
        private final static ActivityMonitor INSTANCE = new ActivityMonitor();

        public static ActivityMonitor getInstance() {
            return INSTANCE;
        }
    }

    private ActivityMonitor() {
        // getLooper blocks until the started thread has prepared its looper, so the thread must be
        // started before the handler is built.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static ActivityMonitor getInstance() {
        return SingletonHolder.getInstance();
    }

}
