/*
 * Routes ad lifecycle calls for an AdInfo to listeners held in three public maps, which nothing in
 * this class fills. Load calls (prepareLoad, loadAd) go to an AdLoadListener found by the info's
 * key, while notifyLoadEnd looks one up by a raw key string. Item calls (showItem, refreshItem,
 * notifyClicked, dismiss, removeItem) go to an AdItemListener found by id first, then by key. Each
 * call does nothing when no listener matches. getShared returns the instance through
 * SingletonBase.getInstance.
 */
package ad.manager;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import sdk.ads.core.nativead.AdActionType;
import app.core.singleton.SingletonBase;
import app.util.AppLogger;

import java.util.HashMap;

public class AdManager extends SingletonBase {
    /**
     * Load listeners keyed by the AdInfo key string; read by findLoadListener and notifyLoadEnd.
     */
    public final HashMap<String, AdLoadListener> loadListenersByKey = new HashMap();
    public final HashMap<String, AdItemListener> itemListenersByKey = new HashMap();
    /**
     * Item listeners keyed by AdInfo id; consulted before itemListenersByKey, and removeItem drops
     * the entry for a removed ad.
     */
    public final HashMap<Integer, AdItemListener> itemListenersById = new HashMap();

    public static AdManager getShared() {
        return (AdManager) getInstance(AdManager.class);
    }

    /**
     * Drops only the id-keyed listener, so a listener registered in itemListenersByKey stays. A
     * null info or an empty id map makes this a no-op.
     */
    public final void removeItemById(AdInfo adInfo) {
        if (adInfo != null && this.itemListenersById.size() > 0) {
            this.itemListenersById.remove(Integer.valueOf(adInfo.getId()));
        }
    }

    public void loadAd(AdInfo adInfo, AdOptions adOptions) {
        AdLoadListener findLoadListener = findLoadListener(adInfo);
        if (findLoadListener != null) {
            findLoadListener.load(adInfo, adOptions);
        }
    }

    /**
     * Takes the key directly rather than an AdInfo. An unknown key finds no listener and does
     * nothing.
     */
    public void notifyLoadEnd(String str) {
        AdLoadListener adLoadListener = this.loadListenersByKey.get(str);
        if (adLoadListener != null) {
            adLoadListener.onLoadEnd();
        }
    }

    public void notifyClicked(AdInfo adInfo) {
        AdItemListener findItemListener = findItemListener(adInfo);
        if (findItemListener != null) {
            findItemListener.onClicked(adInfo);
        }
    }

    /**
     * Looks up the item listener by id first, then by key.
     */
    public final AdItemListener findItemListener(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        // Example: if id 7 is mapped, that listener wins even when the info's key also maps to a
        // different listener.
        if (this.itemListenersById.size() > 0 && this.itemListenersById.containsKey(adInfo.getId())) {
            return (AdItemListener) this.itemListenersById.get(adInfo.getId());
        }
        // An empty key or an empty key map ends the search with null, even when the id missed.
        if (this.itemListenersByKey.size() <= 0 || TextUtils.isEmpty(adInfo.getKey())) {
            return null;
        }
        return (AdItemListener) this.itemListenersByKey.get(adInfo.getKey());
    }

    public final AdLoadListener findLoadListener(AdInfo adInfo) {
        // Load listeners are found only by key, so an info with an empty key never reaches
        // prepareLoad or loadAd.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getKey())) {
            return null;
        }
        return (AdLoadListener) this.loadListenersByKey.get(adInfo.getKey());
    }

    public void dismiss(AdInfo adInfo) {
        AdItemListener findItemListener = findItemListener(adInfo);
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[0], 242), HexDecryptUtils.decrypt(new byte[0], 10));
        if (findItemListener != null) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 49), Base64DecryptUtils.decrypt(new byte[0], 88));
            findItemListener.onDismiss(adInfo);
        }
    }

    public void removeItem(AdInfo adInfo) {
        AdItemListener findItemListener = findItemListener(adInfo);
        String decrypt = Base64DecryptUtils.decrypt(new byte[0], 208);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(HexDecryptUtils.decrypt(new byte[0], 3));
        // The logged count is of key-registered item listeners, not id-registered ones.
        stringBuilder.append(this.itemListenersByKey.size());
        AppLogger.logDebug(decrypt, stringBuilder.toString());
        // onRemove runs before the id entry is dropped, so a lookup made during onRemove still
        // finds this listener.
        if (findItemListener != null) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 172), Base64DecryptUtils.decrypt(new byte[0], 131));
            findItemListener.onRemove(adInfo);
            removeItemById(adInfo);
        }
    }

    /**
     * Delegates to AdProviderRegistry; this manager keeps no provider state.
     */
    public AdActionType findProvider(String str) {
        return AdProviderRegistry.getShared().getProvider(str);
    }

    public void showItem(AdInfo adInfo, AdOptions adOptions) {
        AdItemListener findItemListener = findItemListener(adInfo);
        if (findItemListener != null) {
            findItemListener.onShow(adInfo, adOptions);
        }
    }

    public void prepareLoad(AdInfo adInfo) {
        AdLoadListener findLoadListener = findLoadListener(adInfo);
        if (findLoadListener != null) {
            findLoadListener.onPrepare(adInfo);
        }
    }

    public void refreshItem(AdInfo adInfo) {
        AdItemListener findItemListener = findItemListener(adInfo);
        if (findItemListener != null) {
            findItemListener.onRefresh(adInfo);
        }
    }

    public interface AdItemListener {
        void onRemove(AdInfo adInfo);

        void onDismiss(AdInfo adInfo);

        void onShow(AdInfo adInfo, AdOptions adOptions);

        void onRefresh(AdInfo adInfo);

        void onClicked(AdInfo adInfo);
    }

    public interface AdLoadListener {
        void onPrepare(AdInfo adInfo);

        void load(AdInfo adInfo, AdOptions adOptions);

        void onLoadEnd();
    }
}
