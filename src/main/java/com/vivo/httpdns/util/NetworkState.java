package com.vivo.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkState {

    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 237);

    public static final int NETWORK_NONE = -1;

    public static final int NETWORK_WIFI = 1;

    public static final int NETWORK_2G = 2;

    public static final int NETWORK_3G = 3;

    public static final int NETWORK_4G = 4;

    public static final int NETWORK_OTHER_MOBILE = 5;

    public static final int NETWORK_OTHER = 6;

    private static final int SUBTYPE_GSM = 16;

    private static final int SUBTYPE_TD_SCDMA = 17;

    private static final int SUBTYPE_IWLAN = 18;

    private static final int SUBTYPE_NR = 20;

    private static final int SUBTYPE_HSPA = 10;

    /**
     * Both STATE_* codes are returned by classifyNetwork for a link that is down, and both lie
     * below NETWORK_NONE, so isConnected treats them as disconnected.
     */
    private static final int STATE_UNAVAILABLE = -5;

    private static final int STATE_DISCONNECTED = -4;

    /**
     * Each update replaces the whole value atomically, so readers on other threads always see a
     * complete value, though possibly one from before a concurrent update.
     */
    private static AtomicInteger networkType = new AtomicInteger(NETWORK_NONE);
    private static AtomicReference<String> operatorName = new AtomicReference<String>(null);
    private static AtomicReference<String> networkId = new AtomicReference<String>(null);
    /**
     * 网络状况发生变化
     */
    public static void onNetworkChanged(Context context, boolean needDetail) {
    }

    /**
     * needDetail lets describeNetwork replace the generic label with the Wi-Fi SSID or the mobile
     * extra info and subtype name. With no active network the id becomes the empty string, not
     * null.
     */
    public static void updateNetworkId(Context context, boolean needDetail) {
                    NetworkInfo activeNetworkInfo = getActiveNetworkInfo(context);
            if (activeNetworkInfo == null) {
                networkId.set("");
                return;
            }
            networkId.set(describeNetwork(activeNetworkInfo, context, needDetail));
    }

    public static String getNetworkId() {
        return networkId.get();
    }

    /**
     * Stores NETWORK_NONE when there is no active network; otherwise it stores classifyNetwork's
     * code, which may be a negative STATE_* value for a link that is not connected or not
     * available.
     */
    public static void updateNetworkType(Context context) {
        NetworkInfo activeNetworkInfoForType = getActiveNetworkInfo(context);
        if (activeNetworkInfoForType == null) {
            networkType.set(NETWORK_NONE);
            return;
        }
        networkType.set(classifyNetwork(activeNetworkInfoForType));
    }

    /**
     * Returns null when the service lookup throws, the manager is missing, or getActiveNetworkInfo
     * throws, and callers treat null as no network. The two try blocks keep a failure in either
     * step from escaping to the update methods.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // 获取当前连接网络信息
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 45));
        } catch (Throwable t) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 243),
                        Base64DecryptUtils.decrypt(new byte[]{}, 12), t);
            }
        }
        if (connectivityManager == null) {
            return null;
        }
        NetworkInfo info;
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 89),
                        Base64DecryptUtils.decrypt(new byte[]{}, 51), e);
            }
            return null;
        }
        return info;
    }

    /**
     * 判断当前是否为4G网络
     */
    public static boolean isNetwork4G() {
        return getCurrentNetworkType() == NETWORK_4G;
    }

    /**
     * 判断当前网络
     */
    public static boolean isNetworkUnknown() {
        return getCurrentNetworkType() == NETWORK_OTHER;
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isConnected() {
        // True for the codes 1 through 6; NETWORK_NONE (-1) and the STATE_* codes -4 and -5 all
        // count as disconnected.
        return getCurrentNetworkType() > NETWORK_NONE;
    }

    /**
     * 当前网络是否为wifi以外的已连接网络
     */
    public static boolean isConnectedNonWifi() {
        // For example, a stored NETWORK_4G (4) gives true, while NETWORK_WIFI (1) or NETWORK_NONE
        // gives false.
        return isConnected() && (getCurrentNetworkType() != NETWORK_WIFI);
    }

    /**
     * 判断当前网络是否为wifi网络
     */
    private static boolean isWifiNetwork() {
        return getCurrentNetworkType() == NETWORK_WIFI;
    }
    public static boolean isWifi() {
        return isWifiNetwork();
    }
    /**
     * 标识当前为其他运营商网络
     */
    public static void setOtherMobile() {
        // This override lasts only until the next updateNetworkType call, which recomputes the
        // type and overwrites it.
        networkType.set(NETWORK_OTHER_MOBILE);
    }

    /**
     * 获取当前运营商名字，字符串格式
     */
    public static String getOperatorName() {
        return operatorName.get();
    }

    /**
     * 获取当前网络类型
     */
    public static int getCurrentNetworkType() {
        int retType = networkType.get();
        return retType;
    }

    /**
     * The checks run in a fixed order: connection state, then availability, then type. A
     * disconnected Wi-Fi link therefore yields STATE_DISCONNECTED (-4), not NETWORK_WIFI.
     */
    public static int classifyNetwork(NetworkInfo info) {
        int type = NETWORK_OTHER;

        if (!info.isConnected())
        {
            return STATE_DISCONNECTED;
        }

        if (!info.isAvailable()) {
            return STATE_UNAVAILABLE;
        }

        // WiMAX is grouped with Wi-Fi and returns the same code.
        if ((info.getType() == ConnectivityManager.TYPE_WIFI)
                || (info.getType() == ConnectivityManager.TYPE_WIMAX))
        {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = info.getSubtype();
            switch (subtype) {
                // LTE falls through to the IWLAN case, so both count as NETWORK_4G.
                case TelephonyManager.NETWORK_TYPE_LTE:

                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    type = NETWORK_4G;
                    break;
                // An NR subtype leaves type at its initial NETWORK_OTHER (6), so for it
                // isNetwork4G is false and isNetworkUnknown is true.
                case TelephonyManager.NETWORK_TYPE_NR:
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case SUBTYPE_TD_SCDMA:
                    type = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case SUBTYPE_GSM:
                    type = NETWORK_2G;
                    break;
                default:
                    // Unlisted subtypes are matched by name, ignoring case, against three decoded
                    // names that mean 3G; any other name gives NETWORK_OTHER_MOBILE.
                    String subTypeName = info.getSubtypeName();
                    if (subTypeName.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 71))
                            || subTypeName.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 124))
                            || subTypeName.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 70))) {
                        type = NETWORK_3G;
                    } else {
                        type = NETWORK_OTHER_MOBILE;
                    }
                    break;
            }

        } else {
            // A connected type that is neither Wi-Fi, WiMAX nor mobile, such as Ethernet or
            // Bluetooth, is also stored as NETWORK_OTHER_MOBILE, not NETWORK_OTHER.
            type = NETWORK_OTHER_MOBILE;
        }

        return type;
    }

    /**
     * 将整型ip地址按字节转换为字符串。
     */
    public static String formatIpAddress(int addr)   {
        // The lowest byte is written first: 0x0100A8C0 yields 192, 168, 0, 1 in that order, with a
        // decoded separator between each pair. Masking with 0xFF after each arithmetic shift keeps
        // every part within 0 to 255, even when the top bit is set.
        StringBuilder str = new StringBuilder();
        str.append(addr & 0xFF);
        str.append(Base64DecryptUtils.decrypt(new byte[]{}, 21));
        str.append((addr >> 8) & 0xFF);
        str.append(Base64DecryptUtils.decrypt(new byte[]{}, 227));
        str.append((addr >> 16) & 0xFF);
        str.append(HexDecryptUtils.decrypt(new byte[]{}, 91));
        str.append((addr >> 24) & 0xFF);
        return str.toString();
    }

    /**
     * 获取当前运营商字符串
     */
    public static String readOperatorName(Context context) {
        // Returns null when no TelephonyManager is obtained; otherwise it returns the platform's
        // operator name. The result is not stored in operatorName.
        String networkOperatorName = null;
        TelephonyManager telMan = (TelephonyManager) context.
                getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 100));
        if (telMan != null) {
            networkOperatorName = telMan.getNetworkOperatorName();
        }
        return networkOperatorName;
    }

    /**
     * 获取手机类型
     */
    public static int readPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 216));
        // -1 means no TelephonyManager was obtained; otherwise the value is the platform's
        // PHONE_TYPE_* code.
        int type = -1;
        if (tm != null) {
            type = tm.getPhoneType();
        }
        return type;
    }

    /**
     * Builds the id that updateNetworkId stores. It is empty unless the state is CONNECTED, and
     * otherwise a decoded label chosen by connection type. With canLogAddr set, Wi-Fi uses the
     * SSID and mobile joins the extra info to the subtype name with a decoded separator.
     */
    private static String describeNetwork(NetworkInfo info, Context c, boolean canLogAddr) {
        String s = "";

        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return s;
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:

                s = Base64DecryptUtils.decrypt(new byte[]{}, 242);
                if (canLogAddr) {
                    try {
                        // The Wi-Fi service is looked up through the application context rather
                        // than the given one.
                        Context cn = c.getApplicationContext();
                        WifiManager wm = (WifiManager) cn.
                                getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 6));

                        // If the manager or the connection info is missing, the generic Wi-Fi
                        // label is kept; an exception is logged and likewise leaves that label.
                        if (wm == null) {
                            return s;
                        }
                        WifiInfo wi = wm.
                                getConnectionInfo();

                        if (wi == null) {
                            return s;
                        }
                        String name = wi.getSSID();

                        s = name;
                    } catch (Exception e) {
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 150),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 16) + e);
                        }
                    }
                }
                break;
            case ConnectivityManager.TYPE_MOBILE:

                s = Base64DecryptUtils.decrypt(new byte[]{}, 174);
                if (canLogAddr) {
                    // Because this is string concatenation, a null getExtraInfo appears as the
                    // text "null" in the id.
                    s = info.getExtraInfo() + Base64DecryptUtils.decrypt(new byte[]{}, 2)
                            + info.getSubtypeName();
                }
                break;
            default:
                s = Base64DecryptUtils.decrypt(new byte[]{}, 57);
        }
        // The final id is logged at info level, but only when logging is enabled.
        if (HttpDnsLogger.logEnabled) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 49) + s;
            HttpDnsLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 137), msg);

        }
        return s;
    }
    /**
     * Returns the same stored value as getCurrentNetworkType.
     */
    public static int getNetworkType() {
        return networkType.get();
    }
    /**
     * Maps each code to a decoded label. NETWORK_OTHER_MOBILE (5) and the negative STATE_* codes
     * have no case of their own and share the default label.
     */
    public static String networkTypeName(int type)
    {
        switch (type) {
            case NetworkState.NETWORK_NONE:
                return HexDecryptUtils.decrypt(new byte[]{}, 168);
            case NetworkState.NETWORK_WIFI:
                return Base64DecryptUtils.decrypt(new byte[]{}, 238);
            case NetworkState.NETWORK_OTHER:
                return HexDecryptUtils.decrypt(new byte[]{}, 33);
            case NetworkState.NETWORK_2G:
                return Base64DecryptUtils.decrypt(new byte[]{}, 167);
            case NetworkState.NETWORK_3G:
                return Base64DecryptUtils.decrypt(new byte[]{}, 34);
            case NetworkState.NETWORK_4G:
                return HexDecryptUtils.decrypt(new byte[]{}, 226);
            default:
                return HexDecryptUtils.decrypt(new byte[]{}, 174);
        }
    }

}
