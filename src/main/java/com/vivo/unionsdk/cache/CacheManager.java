/*
 * Keeps a local key-value configuration cache and decides, on each refresh, whether to answer at
 * once from stored values or to fetch fresh ones from a config server. refresh registers a
 * listener and checks two things: whether the requested keys appear in a stored string, and
 * whether the last fetch is still within a timeout read from the same store. Only when neither
 * holds does it call fetchFromServer. Every path ends in notifyListeners, which posts to the main
 * looper, calls each pending listener and empties the list. A successful fetch merges the returned
 * map into the store and stamps the fetch time in DeviceFlagStore.
 */
package com.vivo.unionsdk.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.session.CookieSync;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * 本地缓存刷新场景：
 * 1、是否有过更新
 * 2、是否规定时间内有过更新
 */

public class CacheManager {

    private Context context;
    private IdPreferences store;
    private Handler handler;
    private List<ExpiryListener> listeners;

    /**
     * Timeout units are minutes: the default stored value of 60 gives 60 * 60000 = 3,600,000 ms.
     */
    private static long unitMillis = 1000 * 60;
    private static long defaultTimeoutUnits = 60; //分钟
    private boolean loading;


    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE on first use of Holder,
     * thread-safely and without locking.
     */
    public static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Must run before getValue or refresh, since store, listeners and handler stay null until
     * then; only the application context is kept.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        store = new IdPreferences(this.context);
        listeners = new Vector<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public String getValue(String key, String defVal) {
        return store.getString(key, defVal);
    }

    public void refresh(String keys, ExpiryListener listener) {
        LOG.i(HexDecryptUtils.decrypt(new byte[]{},171), Base64DecryptUtils.decrypt(new byte[]{},55) + keys);
        if (listener != null) {
            listeners.add(listener);
        }
        boolean dirty = false;
        String storedKeys = store.getString(Base64DecryptUtils.decrypt(new byte[]{},237), "");
        // This is a substring match, so keys counts as present if it occurs anywhere in the stored
        // string; an empty keys never matches.
        if (!TextUtils.isEmpty(keys) && storedKeys.contains(keys)) {
            dirty = true;
            LOG.i(HexDecryptUtils.decrypt(new byte[]{},7), Base64DecryptUtils.decrypt(new byte[]{},243));
        }
        //检查是否有更新
        long lastUpgradeTime = DeviceFlagStore.getInstance(context).getLastUpdateTime();
        long timeout;
        try {
            String units = store.getString(HexDecryptUtils.decrypt(new byte[]{},5), String.valueOf(defaultTimeoutUnits)); //分钟
            timeout = unitMillis * (long) (Integer.parseInt(units));
            LOG.i(HexDecryptUtils.decrypt(new byte[]{},220), HexDecryptUtils.decrypt(new byte[]{},244) + timeout);
            LOG.i(HexDecryptUtils.decrypt(new byte[]{},171), Base64DecryptUtils.decrypt(new byte[]{},95) + lastUpgradeTime);
            LOG.i(Base64DecryptUtils.decrypt(new byte[]{},247), Base64DecryptUtils.decrypt(new byte[]{},107) + System.currentTimeMillis());
            if (lastUpgradeTime + timeout > System.currentTimeMillis()) {
                dirty = true;
            }
        } catch (Exception e) {
            // A non-numeric timeout value lands here and leaves dirty as the key check set it, so
            // only the time check is skipped.
            LOG.e(HexDecryptUtils.decrypt(new byte[]{},7), Base64DecryptUtils.decrypt(new byte[]{},27) + e);
        }
        if (dirty) {
            notifyListeners();
            return;
        }
        // Values from an earlier fetch exist, so listeners get them now and are cleared; the fetch
        // below still refreshes the store, and its notify reaches only listeners added later. With
        // time 0 there was no fetch yet, so listeners wait for the server reply.
        if (lastUpgradeTime != 0) {
            notifyListeners();
        }
        fetchFromServer(keys);
    }

    /**
     * Runs on the main thread, so each onUpdated call happens there; clearing afterwards means
     * each registration is notified once.
     */
    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ExpiryListener listener : listeners) {
                    listener.onUpdated();
                }
                listeners.clear();
            }
        });
    }

    private void fetchFromServer(String keys) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Base64DecryptUtils.decrypt(new byte[]{},252), Base64DecryptUtils.decrypt(new byte[]{},131));
        params.put(HexDecryptUtils.decrypt(new byte[]{},237), keys);
        params.put(HexDecryptUtils.decrypt(new byte[]{},206), HexDecryptUtils.decrypt(new byte[]{},202));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String OAID = new IdPreferences(context).getString(HexDecryptUtils.decrypt(new byte[]{},111), "");
            params.put(Base64DecryptUtils.decrypt(new byte[]{},223), OAID);
        }
        String account = CookieSync.getInstance(context).getLastAccount();
        params.put(Base64DecryptUtils.decrypt(new byte[]{},248), account);

        HttpRequester.request(MessageResources.CONFIG_URL, params, new DataLoadListener() {

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.i(Base64DecryptUtils.decrypt(new byte[]{},191), Base64DecryptUtils.decrypt(new byte[]{},60)
                        + error.toString());
                // Listeners are notified even on failure so they can go on with stored or default
                // values; the fetch time is not stamped, so the next refresh tries the server
                // again.
                notifyListeners();
                loading = false;
            }

            @Override
            public void onDataLoadSucceeded(DataResponse response) {
                Map<String, String> values = (Map<String, String>) response.getData();
                if (values != null) {
                    store.putAll(values);
                }
                notifyListeners();
                // Stamped after the merge, so a refresh within the timeout is then served from the
                // store.
                DeviceFlagStore.getInstance(context).setLastUpdateTime(System.currentTimeMillis());
                loading = false;
            }
        }, new JsonMapParser(context));
    }

    public interface ExpiryListener {
        void onUpdated();
    }
}
