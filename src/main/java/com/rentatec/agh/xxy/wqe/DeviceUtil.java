/*
 * Static helpers that read device and environment facts: a Settings.Secure value, telephony
 * identifiers, screen size, the first suitable interface address and its hardware address, a
 * tablet-dependent label, notch data and orientation. The methods are independent except
 * getMacAddress, which calls getLocalInetAddress to pick the network interface. Telephony reads
 * run only on API 28 and below with a granted runtime permission. Several methods swallow failures
 * and return empty strings, a zero size, null or false instead of throwing.
 */
package com.rentatec.agh.xxy.wqe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.ads.manager.NotchUtils;
import app.util.IntPair;
import app.util.AppInfoUtils;

/**
 * 构建手机的一些基本参数，如分辨率
 */
public final class DeviceUtil {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when no value is stored under the key, so callers
        // can receive null.
        return Settings.Secure.getString(
                context.getContentResolver(),
                Base64DecryptUtils.decrypt(new byte[]{}, 250));
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String imei = "";
        // Above API 28, or without the permission, the telephony block is skipped and the empty
        // string is returned.
        if (Build.VERSION.SDK_INT <= 28
                && ContextCompat.checkSelfPermission(context,
                Base64DecryptUtils.decrypt(new byte[]{}, 133)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 21));
                // The result of this first read is replaced below on every path: below API 26 by
                // the same getDeviceId value, otherwise by getImei, or by getMeid when getImei is
                // null. That last case can return null.
                if (tm.getDeviceId() != null) {
                    imei = tm.getDeviceId();
                }
                // getImei and getMeid exist only from API 26, so the API level picks which
                // accessor is used.
                if (Build.VERSION.SDK_INT < 26) {
                    if (tm.getDeviceId() != null) {
                        imei = tm.getDeviceId();
                    }
                } else {
                    if (tm.getImei() != null) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getMeid();
                    }
                }

            } catch (Exception e) {
            }
        }
        return imei;
    }


    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        if (Build.VERSION.SDK_INT <= 28
                && ContextCompat.checkSelfPermission(context,
                Base64DecryptUtils.decrypt(new byte[]{}, 194)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 31));

                // A null subscriber id becomes "", so this path never returns null.
                return tm.getSubscriberId() != null ? tm.getSubscriberId() : "";
            } catch (Exception e) {

                // Failures are only printed to standard output, and the method then falls through
                // to return "".
                System.out.println(e.toString());
            }
        }
        return "";
    }


    /**
     * 获取分辨率
     */
    public static IntPair getScreenSize(Context context) {
        IntPair screenSize = new IntPair(0, 0);
        // For an Activity, the size is the visible frame of its decor view, which leaves out areas
        // covered by system decorations such as the status bar. Any other context gets the full
        // metrics of the default display. If the WindowManager is null, the size stays at 0 by 0.
        if (context instanceof Activity) {

            Activity activity = (Activity) context;
            Rect rect = new Rect();
            Window window = activity.getWindow();
            // 获取窗口可见区域
            window.getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            screenSize = new IntPair(rect.width(),
                    rect.height());
        } else {
            WindowManager wm = (WindowManager) context
                    .getSystemService(
                            HexDecryptUtils.decrypt(new byte[]{}, 242));
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();

                wm.getDefaultDisplay().getMetrics(dm);

                screenSize = new IntPair(dm.widthPixels,
                        dm.heightPixels);
            }

        }
        return screenSize;

    }


    /**
     * 获取ip
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            // The outer loop stops at the first interface that yields an accepted address.
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // An address is accepted only if it is not loopback and its text does not
                    // contain the decrypted marker. A rejected address is reset to null, so a
                    // rejected last address never leaks out as the result.
                    if (!ip.isLoopbackAddress()
                            && !ip.getHostAddress().contains(HexDecryptUtils.decrypt(new byte[]{}, 243)))
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            // On SocketException the method returns whatever ip held at that point, which is null
            // unless an address was already accepted.
            e.printStackTrace();
        }
        return ip;
    }


    public static String getMacAddress() {
        // This default is returned if any later step throws, for example when no address was found
        // or the interface has no hardware address.
        String macAddress = Base64DecryptUtils.decrypt(new byte[]{}, 187);
        try {
            InetAddress netAddress = getLocalInetAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(netAddress);
            byte[] mac = network.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking turns the signed byte into 0 to 255. For example, byte -1 becomes 255
                // and then "ff". A value of 10 becomes "a" and is padded to "0a", giving output
                // like "0A:FF:...".
                int b = mac[i] & 0xFF;
                String s = Integer.toHexString(b);
                if (s.length() == 1) {
                    s = 0 + s;
                }
                sb.append(s);
            }

            macAddress = sb.toString().toUpperCase();
        } catch (Exception p) {

        }
        return macAddress;
    }

    public static String getNetworkType(Context context) {
        // The label depends only on the tablet-screen check, not on any network state.
        if (AppInfoUtils.isTabletScreen(context))
            return Base64DecryptUtils.decrypt(new byte[]{}, 136);
        return Base64DecryptUtils.decrypt(new byte[]{}, 7);
    }
    /**
     * Delegates to NotchUtils, and reflection errors propagate to the caller.
     */
    public static boolean hasNotch(Activity act) throws IllegalAccessException, InvocationTargetException {
        return NotchUtils.hasNotch(act);
    }
    public static Rect getNotchRect(Activity act) throws IllegalAccessException, InvocationTargetException {
        return NotchUtils.getSafeInsets(act);
    }

    /**
     * 是否为横屏
     */
    public static boolean isLandscape(Context context) {
        try {
            // Any exception while reading the configuration yields false.
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {

        }
        return false;
    }

}
