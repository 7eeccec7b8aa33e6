/*
 * Turns the device's connectivity state into small integer codes: 0 for no connection, 1 for
 * unknown or missing permission, 2 to 5 for cellular generations and 9 for Wi-Fi. getNetworkType
 * first asks hasActiveConnection, then isWifiConnected, and otherwise hands off to
 * getMobileNetworkType, which maps the telephony subtype to a generation. isNetworkAvailable
 * builds on that code and the SDK config's requestPolicy to give a yes/no answer.
 * getConnectionType is a separate path that uses per-type NetworkInfo and the narrower
 * getCellNetworkType mapping. All methods are static and keep no state, reading only system
 * services and the SolarEngine singleton's logger and config.
 */
package analytics.event.payload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;

public class NetworkUtils {

    /**
     * 判断网络是否可用(需要 ACCESS_NETWORK_STATE 权限)
     *
     * @param context 上下文对象
     * @return 是否可用
     */
    public static boolean isNetworkConnected(Context context) {

        // Without the permission this answers false instead of throwing, and logs a warning so the
        // host app can add the manifest entry.
        if (!NetworkUtils2.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            SolarEngine.getInstance().getLogger().warn("SolarEngineSDK.NetworkUtils", "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE");
            return false;
        }

        ConnectivityManager connectivityManager;

        if (CommonUtils.isNull(context)) {
            return false;
        }

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CommonUtils.isNull(connectivityManager)) {
            return false;
        }

        // A null active NetworkInfo means there is no default network. A network that is still
        // connecting counts as connected here, unlike the pre-M branch of hasActiveConnection.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (!CommonUtils.isNull(activeNetworkInfo)) {
            return activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * 获取网络类型。(需要 ACCESS_NETWORK_STATE 权限)
     */
    public static int getNetworkType(Context context) {
        // Any exception from the system services is swallowed and reported as 1 (unknown).
        try {
            if (!NetworkUtils2.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                SolarEngine.getInstance().getLogger().warn("SolarEngineSDK.NetworkUtils", "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE");
                // Code 1 here keeps a missing permission distinct from 0, which means a confirmed
                // absence of any connection.
                return 1;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            // With a null ConnectivityManager both checks are skipped and the result comes from
            // telephony alone.
            if (connectivityManager != null) {
                // The order matters: a failed connection check returns 0 before Wi-Fi is tested,
                // so Wi-Fi is reported as 9 only when hasActiveConnection also succeeds.
                if (!hasActiveConnection(connectivityManager)) {
                    return 0;
                }
                if (isWifiConnected(connectivityManager)) {
                    return 9;
                }
            }

            // Reached for any active non-Wi-Fi link, such as Ethernet or VPN. Its code then comes
            // only from the telephony subtype, so it is 1 when that subtype is unknown.
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            int telNetType = getMobileNetworkType(context, manager, connectivityManager);

            return telNetType;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 获取移动数据的网络类型
     */
    @SuppressLint("MissingPermission")
    public static int getMobileNetworkType(Context context, TelephonyManager manager, ConnectivityManager connectivityManager) {
        // The starting value 0 equals NETWORK_TYPE_UNKNOWN, so a null manager or a failed read
        // falls into the fallback below.
        int subtype = 0;
        if (manager != null) {
            // On Android 11+, getDataNetworkType is read only with READ_PHONE_STATE or carrier
            // privileges. Otherwise the older getNetworkType is tried, and any exception is logged
            // and leaves subtype at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (NetworkUtils2.isPermissionGranted(context, "android.permission.READ_PHONE_STATE") || manager.hasCarrierPrivileges())) {
                subtype = manager.getDataNetworkType();
            } else {
                try {
                    subtype = manager.getNetworkType();
                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }
        }

        // An unknown subtype ends at 1 on Android 11+. Older versions retry with the active
        // NetworkInfo subtype; for example, on Android 10 telephony may give 0 while the active
        // network reports LTE, and the result is 4.
        if (subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return 1;
            }

            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    subtype = activeNetworkInfo.getSubtype();
                }
            }
        }

        // Subtypes are grouped into generation codes: 2G gives 2, 3G gives 3, LTE, IWLAN and 19
        // give 4, and NR gives 5. Any other value, including a still-unknown 0, falls through to
        // 1.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS
            case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE
            case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA（电信2G）
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 1xRTT（电信2G）
            case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN（2G）
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS（3G）
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO_0（电信3G）
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO_A（电信3G）
            case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA（3G）
            case TelephonyManager.NETWORK_TYPE_HSUPA: // HSUPA（3G）
            case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA（3G）
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO_B（电信3G）(Chinese 3G) CDMA - Evolution-Data Optimized Rev. B
            case TelephonyManager.NETWORK_TYPE_EHRPD: // EHRPD（电信3G）
            case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPAP (3G)
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE: // LTE（2.5g~4g）
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR: // 5G
                return 5;
        }
        return 1;
    }

    /**
     * 判断手机网络是否可用(需要 ACCESS_NETWORK_STATE 权限)
     *
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context is treated as available, which is the opposite of isNetworkConnected
        // returning false.
        if (CommonUtils.isNull(context)) {
            return true;
        }

        // Only a confirmed 0 blocks here. Code 1, from a missing permission or an exception, still
        // counts as available.
        int networkType = getNetworkType(context);
        if (networkType == 0) {
            return false;
        }

        // 2G is rejected only when requestPolicy is 0. For example, type 2 with requestPolicy 1
        // returns true, and type 3 returns true under any policy.
        int requestPolicy = SolarEngine.getInstance().getConfig().requestPolicy;
        if (networkType == 2 && requestPolicy == 0) {
            return false;
        }
        return true;
    }

    /**
     * Maps fewer subtypes than getMobileNetworkType, so HSPA, HSPAP, 1xRTT and IDEN give 1 here
     * instead of 2 or 3. It has no try block, so a failure reaches getConnectionType, whose catch
     * returns 1.
     */
    public static int getCellNetworkType(Context context) {
        int type = 1;
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Read directly, with no version or permission branch and no fallback to the NetworkInfo
        // subtype.
        int networkType = mTelephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS
            case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE
            case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA（电信2G）
                type = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS（3G）
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO_0（电信3G）
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO_A（电信3G）
            case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA（3G）
                type = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: // LTE（2.5g~4g）
                type = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_NR: // 5G
                type = 5;
                break;
            // Unknown and unlisted subtypes leave type at its initial value 1.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * 获取手机网络连接方式(需要 ACCESS_NETWORK_STATE 权限)
     *
     * @param context 上下文对象
     *  无网：0
     *  2G：2
     *  3G：3
     *  4G：4
     *  5G：5
     * WIFI：9
     * 无权限或未知：1
     */
    public static int getConnectionType(Context context) {
        // Local names for the two codes this method returns directly; every other code comes from
        // literals or getCellNetworkType.
        int NETWORK_TYPE_NONE = 0;
        int NETWORK_TYPE_UNKNOWN = 1;

        try {
            //检查是否有ACCESS_NETWORK_STATE权限，没有的话返回1
            if (!NetworkUtils2.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                SolarEngine.getInstance().getLogger().warn("SolarEngineSDK.NetworkUtils", "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE");
                return NETWORK_TYPE_UNKNOWN;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wi-Fi is checked before mobile, so when both report connected the result is 9.
            // isConnected excludes a network that is still connecting.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// wifi
            if (CommonUtils.isNotNull(wifiNetworkInfo)) {
                if (wifiNetworkInfo.isConnected()) {
                    return 9;
                }
            }

            NetworkInfo dataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (CommonUtils.isNotNull(dataNetworkInfo)) {
                if (dataNetworkInfo.isConnected()) {
                    return getCellNetworkType(context);
                }
            }
            // Only the Wi-Fi and mobile types are queried, so a device online solely through
            // Ethernet or another transport gets 0 here.
            return NETWORK_TYPE_NONE;
        } catch (Throwable e) {
            // Catches Throwable, so any failure, including one from a null service, is logged and
            // reported as 1 (unknown).
            SolarEngine.getInstance().getLogger().error("SolarEngineSDK.NetworkUtils",e.toString());
            return 1;
        }
    }

    /**
     * 检查网络状态
     */
    @SuppressLint("WrongConstant")
    public static boolean hasUsableTransport(NetworkCapabilities capabilities) {
        // True when capabilities are present on API 21+ and any listed transport is present, or
        // the network is marked validated. A validated network therefore passes even over a
        // transport that is not listed.
        return capabilities != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (
                // 1. 传输类型
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)  // WiFi
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) // 蜂窝网络
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) // 以太网
                        || capabilities.hasTransport(7)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)       // VPN
                        // 2. 已验证的网络
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        );
    }

    /**
     * 检查网络是否连接（支持VPN/以太网等场景）
     */
    public static boolean hasActiveConnection(ConnectivityManager connectivityManager) {
        // On Android 6.0+ each step (active network, then its capabilities) must be non-null
        // before hasUsableTransport decides, and any null gives false. Before 6.0, a network that
        // is only connecting does not count.
        if (connectivityManager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0+ 使用新API
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return hasUsableTransport(capabilities);
                }
            }
            return false; // 无网络
        } else {  // Android 6.0 以下仅依赖旧API
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * 检测是否连接 WiFi（兼容全版本）
     */
    public static boolean isWifiConnected(ConnectivityManager manager) {
        // The manager must be non-null. getNetworkType only calls this after its own null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0+
            // On Android 6.0+ only the default network's transport is checked. Before 6.0 the
            // Wi-Fi NetworkInfo is checked whether or not it is the default, and a network that is
            // still connecting counts.
            Network network = manager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI); // 检测是否为WiFi 传输通道
                }
            }
            return false;
        } else {  // Android 6.0 以下
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiInfo != null && wifiInfo.isConnectedOrConnecting(); // 判断WiFi 连接状态
        }
    }
}
