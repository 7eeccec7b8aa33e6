/*
 * Static helpers that read facts about the running app and device: manifest meta-data, the active
 * network's kind, resource ids and screen size, plus decimal division and a system UI flag setter.
 * getStringResourceId is the only method that builds on another; it passes a fixed name and type
 * to getResourceId. The lookups return an empty string or 0 instead of throwing, but divideDouble,
 * setImmersiveStatusBar and isTabletScreen do no such guarding.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigDecimal;

public final class AppInfoUtils {
    public static String getMetaDataString(Context context, String str) {
        String value = "";
        try {
            // Any failure lands in the catch below and leaves the empty string. That includes a
            // missing package, or a null metaData bundle when the app declares no meta-data.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai.metaData.get(str) != null) {
                // Concatenating with "" turns any stored value, such as an integer or boolean,
                // into its text form.
                value = "" + ai.metaData.get(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        // This is null when no network is active; that case and a network not connected or
        // connecting both give an empty string.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 65))).getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            return "";
        }
        // The type name is lowercased with the default locale and compared to a decoded label. A
        // match returns early, so the switch below handles only other types.
        if (info.getTypeName().toLowerCase().equals(Base64DecryptUtils.decrypt(new byte[]{}, 239))) {
            return HexDecryptUtils.decrypt(new byte[]{}, 67);
        }
        String strNetworkType = HexDecryptUtils.decrypt(new byte[]{}, 146);
        // Only the listed subtype codes get their own label; any other code, such as 0, 1, 2, 4 or
        // 11, returns strNetworkType.
        switch (info.getSubtype()) {
            case 3:
                return HexDecryptUtils.decrypt(new byte[]{}, 150);
            case 5:
                return HexDecryptUtils.decrypt(new byte[]{}, 143);
            case 6:
                return HexDecryptUtils.decrypt(new byte[]{}, 17);
            case 7:
                return HexDecryptUtils.decrypt(new byte[]{}, 100);
            case 8:
                return HexDecryptUtils.decrypt(new byte[]{}, 44);
            case 9:
                return HexDecryptUtils.decrypt(new byte[]{}, 244);
            case 10:
                return Base64DecryptUtils.decrypt(new byte[]{}, 214);
            case 12:
                return HexDecryptUtils.decrypt(new byte[]{}, 184);
            case 13:
                return HexDecryptUtils.decrypt(new byte[]{}, 131);
            case 14:
                return HexDecryptUtils.decrypt(new byte[]{}, 30);
            case 15:
                return HexDecryptUtils.decrypt(new byte[]{}, 9);
            default:
                return strNetworkType;
        }
    }

    public static int getStringResourceId(Context context) {
        if (context != null) {
            return getResourceId(context, Base64DecryptUtils.decrypt(new byte[]{}, 231), HexDecryptUtils.decrypt(new byte[]{}, 178));
        }
        return 0;
    }

    public static double divideDouble(double d1, double d2, int scale) {
        // Going through Double.toString keeps the short decimal form, so 0.1 becomes exactly 0.1,
        // not its binary expansion. The result keeps scale digits after the point: 10 / 4 with
        // scale 1 gives 2.5. A zero d2 makes BigDecimal throw ArithmeticException.
        return new BigDecimal(Double.toString(d1)).divide(new BigDecimal(Double.toString(d2)), scale, 4).doubleValue();
    }

    public static void setImmersiveStatusBar(Activity activity) {
        // On older releases the window is left unchanged; activity must not be null.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public static int getResourceId(Context context, String name, String defType) {
        int resId = 0;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // getIdentifier returns 0 when nothing matches, and a package lookup failure is
                // caught, so every miss gives 0.
                resId = pm.getResourcesForApplication(context.getPackageName()).getIdentifier(name, defType, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resId;
    }

    public static boolean isTabletScreen(Context context) {
        // Masks screenLayout to its low four bits and reports true for values of 3 and up; a null
        // context throws.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }
}
