/*
 * Forwards the app's analytics calls from the AnalyticsBase contract to the MobclickAgent and
 * UMGameAgent SDK classes. applicationOnCreate pre-initializes UMConfigure with a metadata value
 * and the cached channel. init starts AnalyticsTracker once and sets the inited flag, which
 * onResume, onPause and onDestroy check before reporting, so those lifecycle calls are dropped
 * until init has run. Page, event, level, payment and profile calls pass through without that
 * check. Events are merged with AnalyticsTracker's base parameters, and for one event id a string
 * parameter is turned into an integer before sending.
 */
package com.O.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.analytics.AnalyticsBase;
import app.analytics2.AnalyticsTracker;
import app.util.AppInfoUtils;
import app.util.AppLogger;

/**
 * Analytics 实现
 */
public class AnalyticsAdapter extends AnalyticsBase {

    public static final String TAG = null;

    /**
     * Set to true only by init and never reset here; it gates onResume, onPause and onDestroy.
     */
    private boolean inited = false;
    public AnalyticsAdapter() {
    }

    @Override
    public void setDebugMode(boolean enable) {
    }

    /**
     * Returns a two-slot array with the device id at index 0 and the MAC at index 1. Both slots
     * stay null when context is null. An exception from DeviceConfig is swallowed, leaving only
     * the slots filled before it.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        try {
            if (context != null) {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {

        }
        return deviceInfo;
    }


    @Override
    public void applicationOnCreate(Application app) {
        // The metadata key name comes from HexDecryptUtils; the value read under it and the
        // channel from Utils.getCachedChannel are handed to UMConfigure.preInit.
        UMConfigure.preInit(app, AppInfoUtils.getMetaDataString(app, HexDecryptUtils.decrypt(new byte[]{}, 6)), Utils.getCachedChannel());
    }

    @Override
    public void applicationAttachBaseContext(Application base) {
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void setOpenGLContext(GL10 gl) {

    }

    @Override
    public boolean init(Context context) {
        // inited is set even when it is already true, so repeated init calls start
        // AnalyticsTracker only once and always return true.
        if (!inited) {
            AnalyticsTracker.init(context);
        }
        inited = true;

        return true;
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onPause(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onPause(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
        if (!inited) {
            return;
        }
        // Destruction is reported as a process kill through onKillProcess, not as a pause.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }


    @Override
    public void event(Context context, String eventId) {
        // Delegates with a null params map; the map overload passes that null on to
        // AnalyticsTracker.buildBaseParams.
        event(context, eventId, (HashMap<String, String>) null);
    }

    @Override
    public void event(Context context, String eventId, String label) {
        // The label is stored under the event id itself as the key. For example, event(ctx,
        // "open", "home") sends {open=home} plus the base params.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(eventId, label);
        event(context, eventId, map);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> params) {
        // Every event overload ends here. The merged map decides the call: an empty map goes to
        // onEvent, and a non-empty map goes to onEventObject.
        HashMap<String, Object> map = AnalyticsTracker.buildBaseParams(params);
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 99) + eventId + Base64DecryptUtils.decrypt(new byte[]{}, 163) + map);
        // For one particular event id, if a given key is present, its String value is removed and
        // re-added as an Integer under a key from the decrypt helpers. A non-String or non-numeric
        // value throws inside the try and is printed. If parseInt fails after the remove, that
        // entry is gone, and the event is still sent below.
        if (TextUtils.equals(eventId, HexDecryptUtils.decrypt(new byte[]{}, 13))) {
            if (map.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 20))) {
                try {
                    String content = (String) map.get(Base64DecryptUtils.decrypt(new byte[]{}, 139));
                    map.remove(Base64DecryptUtils.decrypt(new byte[]{}, 239));
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 12), Integer.parseInt(content));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        if (map.size() == 0) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEventObject(context, eventId, map);
        }
    }

    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
        // Params go straight to the SDK without the AnalyticsTracker base parameters that event
        // adds.
        MobclickAgent.onEventValue(context, eventId, params, value);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String eventValue) {
        // Only the level name reaches UMGameAgent; eventValue is accepted but not passed on.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String eventValue) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void pay(double money, double currencyAmount, int way) {
        UMGameAgent.pay(money, currencyAmount, convertPayType(way));
    }

    @Override
    public void pay(double money, String item, int amount, double price, int way) {
        UMGameAgent.pay(money, item, amount, price, convertPayType(way));
    }

    /**
     * Maps app payment codes into the SDK's range: 1–29 become 21–49, 100–149 become 50–99, and
     * anything else becomes 1. For example, 5 gives 25, 120 gives 70 and 0 gives 1. Both branches
     * already produce values in 1..99, so the final range check returns after unchanged.
     */
    private static int convertPayType(int before) {
        int after = 1;

        if (before >= 1 && before <= 29) {
            after = before + 20;
        } else if (before >= 100 && before < 150) {
            after = before - 100 + 50;
        }

        return (after > 0 && after < 100) ? after : 1;
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }


    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(String item, int amount, double price, int trigger) {
        UMGameAgent.bonus(item, amount, price, trigger);
    }

    @Override
    public void bonus(double money, int coinReward) {
        UMGameAgent.bonus(money, coinReward);
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> prefixes) {
        MobclickAgent.setFirstLaunchEvent(context, prefixes);
    }

    @Override
    public void profileSignIn(String account) {
        MobclickAgent.onProfileSignIn(account);
    }

    @Override
    public void profileSignIn(String provider, String account) {
        MobclickAgent.onProfileSignIn(provider, account);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }
}
