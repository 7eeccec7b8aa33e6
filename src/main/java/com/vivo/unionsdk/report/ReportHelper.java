/*
 * Builds and sends report requests that carry device, app and SDK fields. report fills the
 * caller's map through fillParams and then hands it to HttpRequester with one of two request
 * targets, chosen by whether reportType is 0. fillParams adds product, UUID, time, version,
 * package, id and channel fields, then calls fillDeviceIds last. That method adds device
 * identifiers only when the map's checked value allows it and the SDK level fits. A lazily created
 * singleton keeps the application context, a cached UUID and a Handler on its own background
 * thread for other code to post work to.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.cache.IdPreferences;
import com.vivo.unionsdk.cache.OaidIdInfo;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.dynamic.client.internal.ClientVersionHolder;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.session.SdkBootstrap;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ReportHelper {
    /**
     * Created once by the synchronized getInstance and then shared by every caller.
     */
    private static ReportHelper instance = null;
    private Context context;
    private Handler handler;
    private String uuid;
    /**
     * Holds the checked values for which fillDeviceIds adds no device identifiers and only logs.
     */
    private static final List<String> blockedValues = new ArrayList<String>() {
        {
            add(HexDecryptUtils.decrypt(new byte[]{}, 140));
            add(HexDecryptUtils.decrypt(new byte[]{}, 246));
            add(HexDecryptUtils.decrypt(new byte[]{}, 146));
            add(HexDecryptUtils.decrypt(new byte[]{}, 252));
            add(Base64DecryptUtils.decrypt(new byte[]{}, 84));
            add(Base64DecryptUtils.decrypt(new byte[]{}, 69));
            add(HexDecryptUtils.decrypt(new byte[]{}, 45));
            add(Base64DecryptUtils.decrypt(new byte[]{}, 180));
            add(HexDecryptUtils.decrypt(new byte[]{}, 24));
            add(HexDecryptUtils.decrypt(new byte[]{}, 107));
            add(HexDecryptUtils.decrypt(new byte[]{}, 119));
            add(Base64DecryptUtils.decrypt(new byte[]{}, 75));
        }
    };

    private ReportHelper(Context context) {
        this.context = context;
        HandlerThread reportThread = new HandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 197));
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        reportThread.start();
        this.handler = new Handler(reportThread.getLooper());
    }

    public static synchronized ReportHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding on to the caller's
            // shorter-lived context.
            instance = new ReportHelper(context.getApplicationContext());
        }
        return instance;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public static void report(HashMap<String, String> hashMap, Context context, int reportType, String packageName, String preferredId, String channelId, boolean withChannelInfo) {
        fillParams(hashMap, context, reportType, packageName, preferredId, channelId, withChannelInfo);
        // reportType 0 selects the first request target and any other value selects the second;
        // the same value is also put into the map as a field.
        HttpRequester.request(reportType == 0 ? Base64DecryptUtils.decrypt(new byte[]{}, 79) : HexDecryptUtils.decrypt(new byte[]{}, 139), hashMap, null, null);
    }

    public String getUuid() {
        // Looks first in memory, then in DeviceFlagStore, and only when both are empty creates a
        // random UUID and stores it, so later calls and restarts reuse it.
        if (TextUtils.isEmpty(this.uuid) && TextUtils.isEmpty(this.uuid = DeviceFlagStore.getInstance(this.context).getStoredUuid())) {
            this.uuid = UUID.randomUUID().toString();
            DeviceFlagStore.getInstance(this.context).storeUuid(this.uuid);
        }
        return this.uuid;
    }

    private static void fillParams(HashMap<String, String> hashMap, Context context, int reportType, String packageName, String preferredId, String channelId, boolean withChannelInfo) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // With no preferredId given, a ReportEntry for the package supplies both ids and replaces
        // the passed channelId; without an entry the SDK version is used and channelId is left as
        // passed.
        if (TextUtils.isEmpty(preferredId)) {
            ReportEntry reportEntry = ReportManager.getInstance().findReportByPackage(packageName);
            if (reportEntry != null) {
                preferredId = reportEntry.getPreferredId();
                channelId = reportEntry.getChannelId();
            } else {
                preferredId = ReportManager.getInstance().getSdkVersion();
            }
        }
        String productName = Device.getProductName();
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 138), productName);
        String deviceUuid = getInstance(context).getUuid();
        String uuidKey = Base64DecryptUtils.decrypt(new byte[]{}, 234);
        hashMap.put(uuidKey, deviceUuid);
        String timeKey = HexDecryptUtils.decrypt(new byte[]{}, 29);
        hashMap.put(timeKey, String.valueOf(System.currentTimeMillis()));
        String dateKey = Base64DecryptUtils.decrypt(new byte[]{}, 237);
        // A failure while formatting the date is logged and skipped so the other fields are still
        // filled.
        try {
            hashMap.put(dateKey, String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Throwable e) {
            LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 211), e.toString());
        }
        String packageVersion = Helpers.formatPackageVersion(context);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 4), packageVersion);
        String reportTypeValue = String.valueOf(reportType);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 98), reportTypeValue);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 237), packageName);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 8), Base64DecryptUtils.decrypt(new byte[]{}, 37));
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 19), preferredId);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 177), channelId);
        // The app version code is added only once SdkBootstrap reports it is ready.
        if (SdkBootstrap.getInstance().isReady()) {
            String appVersionCode = "" + Helpers.getAppVersionCode(context, HexDecryptUtils.decrypt(new byte[]{}, 132));
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 188), appVersionCode);
        }
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 60), String.valueOf(Build.VERSION.SDK_INT));
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 182), Base64DecryptUtils.decrypt(new byte[]{}, 39) + ClientVersionHolder.getInstance().getVersion());
        if (withChannelInfo) {
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 143), ChannelInfoManager.getInstance().getChannelInfo());
        }
        // fillDeviceIds reads entries from the same map, so it runs after the other fields are in
        // place.
        fillDeviceIds(hashMap, context);
    }

    public static void fillDeviceIds(HashMap<String, String> hashMap, Context context) {
        String message;
        String tag;
        String checkedValue = hashMap.get(HexDecryptUtils.decrypt(new byte[]{}, 189));
        // An empty checked value, or one not in blockedValues, goes on to the identifier branch; a
        // listed value goes to the final else and is only logged.
        if (TextUtils.isEmpty(checkedValue) || !blockedValues.contains(checkedValue)) {
            String storedId = hashMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 227));
            // Identifiers are added unless the checked value equals one of the two decoded
            // constants while the stored id entry is empty; that case falls through to the first
            // log message.
            if ((!TextUtils.equals(checkedValue, Base64DecryptUtils.decrypt(new byte[]{}, 132)) && !TextUtils.equals(checkedValue, Base64DecryptUtils.decrypt(new byte[]{}, 39))) || !TextUtils.isEmpty(storedId)) {
                int sdkInt = Build.VERSION.SDK_INT;
                // SDK level 28 and above reads vaid and oaid from Device.getDeviceAvalidIds.
                if (sdkInt >= 28) {
                    IdInfo deviceAvalidIds = Device.getDeviceAvalidIds(context);
                    if (deviceAvalidIds != null) {
                        String vaid = deviceAvalidIds.getVaid();
                        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 245), vaid);
                        // Only an OaidIdInfo carries an oaid; when it is missing or empty, the
                        // value saved in IdPreferences is used, defaulting to "".
                        String oaid = deviceAvalidIds instanceof OaidIdInfo ? ((OaidIdInfo) deviceAvalidIds).getOaid() : "";
                        if (TextUtils.isEmpty(oaid)) {
                            oaid = new IdPreferences(context).getString(Base64DecryptUtils.decrypt(new byte[]{}, 189), "");
                        }
                        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 13), oaid);
                    } else {
                        // Without an IdInfo, empty strings are put under two keys so both entries
                        // still exist.
                        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 227), "");
                        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 194), "");
                    }
                }
                // IMEI is added only with a non-null context, the default-preferences flag set
                // (false when absent) and an SDK level below 29.
                if (context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 78), false) && sdkInt < 29) {
                    String imei = Device.getImei(context);
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 77), imei);
                }
                // Returning here skips the log at the end, which only the two refused branches
                // reach.
                return;
            }
            tag = HexDecryptUtils.decrypt(new byte[]{}, 44);
            message = Base64DecryptUtils.decrypt(new byte[]{}, 7);
        } else {
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 212);
            message = Base64DecryptUtils.decrypt(new byte[]{}, 171);
        }
        // Both refused branches share this single log call, each with its own tag and message.
        LOG.i(tag, message);
    }
}
