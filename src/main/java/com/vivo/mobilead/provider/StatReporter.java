/*
 * Fetches tokens from a data store on a dedicated handler thread and counts how often each lookup
 * gave null or a value. Callers get the singleton through getReporter, which first checks two
 * properties read by reflection. The fetch methods return a cached token, or post a request and
 * block on a shared lock until the handler thread answers or two seconds pass. ConfigObserver
 * instances, registered after the first fetch, post fresh requests when the provider changes. A
 * scheduled task writes the counters as one record through the data store every 600 seconds and
 * then zeroes them.
 */
package com.vivo.mobilead.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StatReporter {

    /**
     * Created once by the constructor through initHandler. postMessage relies on handler being
     * set, so it only works after getInstance has built the instance.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;

    /**
     * Cached token results written by the handler thread. While a token is non-null, its fetch
     * method returns it without posting a query.
     */
    private static String primaryToken;
    private static String secondaryToken;
    private static String tertiaryToken;
    /**
     * Result of the last availability check. isAvailable rechecks only while this is false, so
     * once it becomes true it stays true.
     */
    private static boolean available;
    private static String fourthToken;

    /**
     * At most one observer per type, created lazily by registerObserver on the first fetch that
     * misses the cache.
     */
    private static ConfigObserver defaultObserver;
    private static ConfigObserver itemObserver;
    private static ConfigObserver packageObserver;

    /**
     * Null and non-null counters, one pair per type. Types 0 and 1 are bumped by the fetch
     * methods, and types 8, 9 and 10 by the handler after it refreshes tokens 0, 1 and 2. All
     * twelve are summed and reset by the scheduled report.
     */
    private static int type0NonNullCount;
    private static int type0NullCount;
    /**
     * Set on the first getInstance call that passes a non-null context, preferring the application
     * context. Later calls never replace it.
     */
    private static Context context;

    private static int type1NonNullCount;
    private static int type1NullCount;

    private static int type8NonNullCount;
    private static int type8NullCount;

    private static int type9NonNullCount;
    private static int type9NullCount;
    private static int type10NonNullCount;

    private static int type10NullCount;
    private static int type2NonNullCount;
    private static int type2NullCount;

    /**
     * Shared monitor: requestAndWait waits on it, and the handler thread notifies it when a
     * request is done.
     */
    private static Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile StatReporter instance;
    private static volatile ProviderAccess dataStore;
    /**
     * The constructor reads the static context, so getInstance must store it before constructing.
     * The handler is started before the data store exists, and the version code result is
     * discarded.
     */
    private StatReporter() {
        initHandler();
        dataStore = new ProviderAccess(context);
        getVersionCode(context);
    }

    public static int getType0NonNullCount() {
        return type0NonNullCount;
    }

    public static int getType0NullCount() {
        return type0NullCount;
    }

    // Every 600 seconds, stores the counters through the data store and resets them.
    private void scheduleReport() {
        // One scheduler thread per instance. The first run is 600 seconds after creation, and each
        // later run starts 600 seconds after the previous one ends.
        ScheduledExecutorService statScheduler = Executors.newScheduledThreadPool(1);
        statScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Sums all twelve counters. When the sum is zero, nothing is written, so idle
                // periods produce no record. For example, three non-null primary fetches plus one
                // null refresh give 4, and a record is written.
                int totalEvents = getType0NonNullCount() + getType0NullCount() + getType8NonNullCount() + getType8NullCount() + (getType1NonNullCount() + getType1NullCount() + getType9NonNullCount() + getType9NullCount()) + (getType2NonNullCount() + getType2NullCount() + getType10NonNullCount() + getType10NullCount());

                if (totalEvents > 0) {
                    ContentValues[] recordArray = new ContentValues[1];
                    ContentValues eventMap = new ContentValues();

                    // Each field pairs a fetch counter pair with its matching refresh pair: 0 with
                    // 8, 1 with 9, and 2 with 10.
                    String type0Info = formatCounters(StatReporter.this, getType0NonNullCount(), getType0NullCount(), getType8NonNullCount(), getType8NullCount());
                    eventMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 83), type0Info);

                    String type1Info = formatCounters(StatReporter.this, getType1NonNullCount(), getType1NullCount(), getType9NonNullCount(), getType9NullCount());
                    eventMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 222), type1Info);

                    String type2Info = formatCounters(StatReporter.this, getType2NonNullCount(), getType2NullCount(), getType10NonNullCount(), getType10NullCount());
                    eventMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 71), type2Info);

                    recordArray[0] = eventMap;
                    // Writes the single record with data-store type 7.
                    getDataStore().bulkInsert(7, HexDecryptUtils.decrypt(new byte[]{}, 98), recordArray);

                    // Each setter returns its argument, so the innermost 0 passes outward through
                    // every call. These two lines zero all twelve counters.
                    setType0NonNullCount(setType0NullCount(setType1NonNullCount(setType1NullCount(setType2NonNullCount(setType2NullCount(0))))));
                    setType8NonNullCount(setType8NullCount(setType9NonNullCount(setType9NullCount(setType10NonNullCount(setType10NullCount(0))))));

                }
            }
        }, 600L, 600L, TimeUnit.SECONDS);
    }

    public static ProviderAccess getDataStore() {
        return dataStore;
    }

    public static String getPrimaryToken() {
        return primaryToken;
    }

    public static String getSecondaryToken() {
        return secondaryToken;
    }

    public static String getTertiaryToken() {
        return tertiaryToken;
    }

    public static int getType8NonNullCount() {
        return type8NonNullCount;
    }

    public static Object getLock() {
        return lock;
    }

    public static int getType9NullCount() {
        return type9NullCount;
    }

    public static int getType1NonNullCount() {
        return type1NonNullCount;
    }

    public static int getType1NullCount() {
        return type1NullCount;
    }

    public static int getType9NonNullCount() {
        return type9NonNullCount;
    }

    public static int getType2NonNullCount() {
        return type2NonNullCount;
    }

    public static int getType2NullCount() {
        return type2NullCount;
    }

    public static int getType10NonNullCount() {
        return type10NonNullCount;
    }

    public static int getType10NullCount() {
        return type10NullCount;
    }

    public static int getType8NullCount() {
        return type8NullCount;
    }

    /**
     * Available if the first property matches its expected value. Otherwise the second property
     * must match its own expected value, and the result is false only when both fail. readProperty
     * returns the given fallback when reflection fails, so in that case the fallbacks decide the
     * outcome.
     */
    private static void checkAvailability() {
        String primaryKey = Base64DecryptUtils.decrypt(new byte[]{}, 100);
        String primaryValue = readProperty(primaryKey, HexDecryptUtils.decrypt(new byte[]{}, 156));
        if (!Base64DecryptUtils.decrypt(new byte[]{}, 83).equals(primaryValue)) {
            String secondaryValue = readProperty(Base64DecryptUtils.decrypt(new byte[]{}, 209), Base64DecryptUtils.decrypt(new byte[]{}, 219));
            String expected = Base64DecryptUtils.decrypt(new byte[]{}, 12);
            if (!expected.equals(secondaryValue)) {
                available = false;
                return;
            }
        }
        available = true;
    }

    private static void initHandler() {
        // All data-store queries run one at a time on this thread's looper, away from the calling
        // thread.
        handlerThread = new HandlerThread(Base64DecryptUtils.decrypt(new byte[]{}, 95));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // postMessage always sets what to 11, so the else branch only sees messages sent
                // some other way.
                if (msg.what == 11) {
                    int type = msg.getData().getInt(HexDecryptUtils.decrypt(new byte[]{}, 46));
                    // For types that postMessage sends without a value, getString finds no key and
                    // yields null, and the query runs with a null value.
                    String value = msg.getData().getString(HexDecryptUtils.decrypt(new byte[]{}, 146));
                    boolean needUpdate = false;
                    try {
                        String content = getDataStore().queryString(type, value);
                        switch (type) {
                            // Types 0 and 4 store the result even when it is null. Types 1 and 2
                            // keep their previous token on null, so a stale token survives a
                            // failed query.
                            case 0:
                                setPrimaryToken(content);
                                needUpdate = true;
                                break;
                            case 1:
                                if (content != null) {
                                    setSecondaryToken(content);
                                } else {
                                    DebugLog.e((Base64DecryptUtils.decrypt(new byte[]{}, 152)), (Base64DecryptUtils.decrypt(new byte[]{}, 98)));
                                }
                                needUpdate = true;
                                break;
                            case 2:
                                if (content != null) {
                                    setTertiaryToken(content);
                                } else {
                                    DebugLog.e((Base64DecryptUtils.decrypt(new byte[]{}, 89)), (HexDecryptUtils.decrypt(new byte[]{}, 188)));
                                }
                                needUpdate = true;
                                break;
                            // The results of the type 3 and type 5 helpers are discarded, and
                            // neither updates any field.
                            case 3:
                                if (content != null) {
                                    handleType3Value(content);
                                } else {
                                    DebugLog.e((HexDecryptUtils.decrypt(new byte[]{}, 53)), (Base64DecryptUtils.decrypt(new byte[]{}, 86)));
                                }
                                break;
                            case 4:
                                setFourthToken(content);
                                break;
                            case 5:
                                if (content != null) {
                                    handleType5Value(content);
                                } else {
                                    DebugLog.e((HexDecryptUtils.decrypt(new byte[]{}, 238)), (HexDecryptUtils.decrypt(new byte[]{}, 121)));
                                }
                            // Case 5 falls through into default, which only breaks, so nothing
                            // more happens.
                            default:
                                break;
                        }
                        // Only types 0, 1 and 2 set needUpdate, and each counts the cached token
                        // rather than the raw query result. For example, if secondaryToken is "x"
                        // and the query returns null, the token stays "x" and type9NonNullCount
                        // grows by one.
                        if (needUpdate == true && type == 0) {
                            recordEvent(8, getPrimaryToken());
                        } else if (needUpdate == true && type == 1) {
                            recordEvent(9, getSecondaryToken());
                        } else if (needUpdate == true && type == 2) {
                            recordEvent(10, getTertiaryToken());
                        }
                    } catch (Exception e) {
                        value = Base64DecryptUtils.decrypt(new byte[]{}, 67) + e.toString();
                        DebugLog.e((Base64DecryptUtils.decrypt(new byte[]{}, 202)), value);
                    }
                    // Wakes the thread waiting in requestAndWait
                    synchronized (getLock()) {
                        getLock().notify();
                    }
                } else {
                    DebugLog.e((HexDecryptUtils.decrypt(new byte[]{}, 63)), HexDecryptUtils.decrypt(new byte[]{}, 159));
                }
            }
        };
    }

    /**
     * While unavailable, every call repeats the reflective property reads.
     */
    public static boolean isAvailable() {
        if (available == false) {
            checkAvailability();
        }
        return available;
    }

    /**
     * Returns null when unavailable. It can also return null through getInstance when no context
     * has ever been supplied.
     */
    public static StatReporter getReporter(Context context) {
        if (isAvailable()) {
            return getInstance(context);
        } else {
            return null;
        }
    }

    /**
     * This and the other setters return their argument so calls can be nested, as the counter
     * reset does.
     */
    public static String setFourthToken(String fourthToken) {
        StatReporter.fourthToken = fourthToken;
        return fourthToken;
    }

    public static int setType9NullCount(int i) {
        type9NullCount = i;
        return i;
    }

    public static int setType1NonNullCount(int i) {
        type1NonNullCount = i;
        return i;
    }

    public static int setType1NullCount(int i) {
        type1NullCount = i;
        return i;
    }

    public static int setType9NonNullCount(int i) {
        type9NonNullCount = i;
        return i;
    }

    public static int setType2NonNullCount(int i) {
        type2NonNullCount = i;
        return i;
    }

    public static int setType2NullCount(int i) {
        type2NullCount = i;
        return i;
    }

    public static int setType10NonNullCount(int i) {
        type10NonNullCount = i;
        return i;
    }

    /**
     * Static bridge that lets the scheduled Runnable call the private instance formatter on the
     * given reporter.
     */
    public static String formatCounters(StatReporter statReporter, int i, int i1, int i2, int i3) {
        String typeInfo = statReporter.buildCounterString(i, i1, i2, i3);
        return typeInfo;
    }


    /**
     * First call with no cached token: it queries synchronously, registers the type 0 observer
     * once, then counts. If the provider returns null, both type0NullCount and, through the
     * handler, type8NullCount rise by one. After a timeout it returns whatever primaryToken holds,
     * possibly null.
     */
    public String fetchPrimaryToken() {
        if (primaryToken != null) {
            incrementCounter(0, primaryToken);
            return primaryToken;
        } else {
            requestAndWait(0, null);
            if (defaultObserver == null) {
                registerObserver(context, 0, null);
            }
            incrementCounter(0, primaryToken);
            return primaryToken;
        }
    }


    /**
     * Always queries, with no cache check and no counting. It returns whatever the handler stored,
     * or the previous value after a timeout.
     */
    public String fetchFourthToken() {
        requestAndWait(4, null);
        return fourthToken;
    }

    /**
     * Same pattern as fetchPrimaryToken, but the request carries a fixed value and the observer is
     * registered for a fixed item string.
     */
    public String fetchSecondaryToken() {
        if (secondaryToken != null) {
            incrementCounter(1, secondaryToken);
            return secondaryToken;
        } else {
            requestAndWait(1, Base64DecryptUtils.decrypt(new byte[]{}, 8));
            if (itemObserver == null) {
                registerObserver(context, 1, HexDecryptUtils.decrypt(new byte[]{}, 67));
            }
            incrementCounter(1, secondaryToken);
            return secondaryToken;
        }
    }

    public static int setType0NonNullCount(int type0NonNullCount) {
        StatReporter.type0NonNullCount = type0NonNullCount;
        return type0NonNullCount;
    }

    public static int setType10NullCount(int type10NullCount) {
        StatReporter.type10NullCount = type10NullCount;
        return type10NullCount;
    }

    public static int setType0NullCount(int i) {
        type0NullCount = i;
        return i;
    }

    public static int setType8NullCount(int i) {
        type8NullCount = i;
        return i;
    }

    public static String setSecondaryToken(String secondaryToken) {
        StatReporter.secondaryToken = secondaryToken;
        return secondaryToken;
    }

    public static String setTertiaryToken(String tertiaryToken) {
        StatReporter.tertiaryToken = tertiaryToken;
        return tertiaryToken;
    }

    /**
     * Types other than 0, 1, 2, 8, 9 and 10 match no case and are ignored.
     */
    private static void incrementCounter(int type, String value) {
        switch (type) {
            case 0:
                if (value == null) {
                    ++type0NullCount;
                } else {
                    ++type0NonNullCount;
                }
                break;
            case 1:
                if (value == null) {
                    ++type1NullCount;
                } else {
                    ++type1NonNullCount;
                }
                break;
            case 2:
                if (value == null) {
                    ++type2NullCount;
                } else {
                    ++type2NonNullCount;
                }
                break;
            case 8:
                if (value == null) {
                    ++type8NullCount;
                } else {
                    ++type8NonNullCount;
                }
                break;
            case 9:
                if (value == null) {
                    ++type9NullCount;
                } else {
                    ++type9NonNullCount;
                }
                break;
            case 10:
                if (value == null) {
                    ++type10NullCount;
                } else {
                    ++type10NonNullCount;
                }
                break;
        }
    }

    public static int setType8NonNullCount(int i) {
        type8NonNullCount = i;
        return i;
    }

    public static String setPrimaryToken(String primaryToken) {
        StatReporter.primaryToken = primaryToken;
        return primaryToken;
    }

    /**
     * The context is captured only once. A later call with a different context still returns the
     * instance built with the first one.
     */
    public static StatReporter getInstance(Context context) {
        if (StatReporter.context == null) {
            if (context == null) {
                return null;
            }
            Context appContext = context.getApplicationContext();
            StatReporter.context = appContext != null ? appContext : context;
        }
        if (instance == null) {
            // Construction and scheduling both happen inside the lock, so only one instance and
            // one scheduler are ever started.
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                    instance.scheduleReport();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the versionCode of a fixed package and returns 0 when that package is not installed.
     */
    private static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(Base64DecryptUtils.decrypt(new byte[]{}, 153), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Counts a lookup result for the given type, separately for null and non-null values.
     */
    public static void recordEvent(int type, String value) {
        incrementCounter(type, value);
    }

    /**
     * Joins the four counts in argument order, with a fixed separator between each pair, so each
     * record field carries four numbers.
     */
    private String buildCounterString(int i, int i1, int i2, int i3) {
        return new StringBuffer().append(i).append(HexDecryptUtils.decrypt(new byte[]{}, 77)).append(i1)
                .append(Base64DecryptUtils.decrypt(new byte[]{}, 132)).append(i2)
                .append(HexDecryptUtils.decrypt(new byte[]{}, 150)).append(i3).toString();
    }

    /**
     * The type goes into the bundle, while msg.what is always 11. A value is attached only for
     * types 1, 2 and 6.
     */
    public void postMessage(int what, String token) {
        Message msg = handler.obtainMessage();
        msg.what = 11;
        Bundle data = new Bundle();
        data.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 6), what);
        if (what == 1 || what == 2 || what == 6) {
            data.putString(Base64DecryptUtils.decrypt(new byte[]{}, 25), token);
        }
        msg.setData(data);
        handler.sendMessage(msg);

    }

    // Calls a static (String, String) method found by reflection; returns the fallback on any failure.
    private static String readProperty(String key, String fallback) {
        String result;

        try {
            try {
                Class<?> clazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 122));
                // On success the reflected method receives a fixed second argument, not fallback.
                // fallback is returned only when lookup or invocation throws.
                result = (String) clazz.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 33), String.class, String.class).invoke(clazz, key, HexDecryptUtils.decrypt(new byte[]{}, 170));
            } catch (Exception e) {
                DebugLog.e(HexDecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 30) + e.getMessage());
                result = fallback;
            }

        } catch (Throwable th) {
            result = fallback;
        }

        return result;
    }

    /**
     * Synchronized so concurrent fetches cannot register the same type twice. Each observer holds
     * the current instance, which the fetch methods have already created before calling here.
     */
    private static synchronized void registerObserver(Context context, int type, String value) {
        switch (type) {
            case 0:
                if (defaultObserver == null) {
                    defaultObserver = new ConfigObserver(instance, 0, null);
                    // Type 0 watches a fixed URI including its descendants. Type 1 watches that
                    // URI's counterpart plus the item value, exactly. Type 2 watches one built
                    // from the package name.
                    context.getContentResolver().registerContentObserver(Uri.parse(Base64DecryptUtils.decrypt(new byte[]{}, 76)), true, defaultObserver);
                }
                break;
            case 1:
                if (itemObserver == null) {
                    itemObserver = new ConfigObserver(instance, 1, value);
                    context.getContentResolver().registerContentObserver(Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 213) + value), false, itemObserver);
                }
                break;
            case 2:
                if (packageObserver == null) {
                    packageObserver = new ConfigObserver(instance, 2, value);
                    context.getContentResolver().registerContentObserver(Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 249) + context.getPackageName()), false, packageObserver);
                }
                break;
        }
    }

    // Posts a request to the handler thread and waits up to 2 seconds for it to finish.
    private void requestAndWait(int type, String value) {
        synchronized (lock) {
            // Posting while holding the lock matters. The handler needs the lock to notify, so its
            // notify cannot arrive before wait has released the lock, and no wakeup is lost.
            postMessage(type, value);
            long start = SystemClock.uptimeMillis();

            try {

                // There is no return value. Callers read the cached static fields afterwards, so
                // on timeout they see whatever was stored before.
                lock.wait(2000L);
            } catch (InterruptedException e) {
                DebugLog.e((Base64DecryptUtils.decrypt(new byte[]{}, 221)), HexDecryptUtils.decrypt(new byte[]{}, 227));
            }

            long duration = SystemClock.uptimeMillis() - start;

            // The elapsed time is the only sign of a timeout. For example, a reply after 300 ms
            // gives a duration of 300 and no log, while no reply gives about 2000 and a debug
            // message.
            if (2000L <= duration) {
                DebugLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 83), HexDecryptUtils.decrypt(new byte[]{}, 59));
            }
        }
    }

    /**
     * Both helpers return their input unchanged, and the handler ignores the returned value.
     */
    public static String handleType3Value(String value) {
        return value;
    }

    public static String handleType5Value(String value) {
        return value;
    }
}
