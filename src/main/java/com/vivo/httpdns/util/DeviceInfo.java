/*
 * Produces the ROM version, model, product name and brand strings for this device by reading
 * system properties through PropertyReader.getStringPropertyOrDefault. Each getter tries property
 * keys in a fixed order and treats an empty value, or a sentinel value, as missing. When every key
 * fails it falls back to Build fields or fixed strings from the decrypt helpers. Nothing is cached
 * here, so every call reads the properties again.
 */
package com.vivo.httpdns.util;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class DeviceInfo {
    private static final String TAG = null;

    /**
     * 获取 OS 版本信息
     */
    public static String getRomVersion() {
        // API level 26 is Android 8.0, and from that level on a different pair of property key and
        // default value is read.
        if (Build.VERSION.SDK_INT >= 26) {
            return PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},48),
                    Base64DecryptUtils.decrypt(new byte[]{},89));
        } else {
            return PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},229),
                    Base64DecryptUtils.decrypt(new byte[]{},61));
        }
    }

    /**
     * 获取机型
     */
    public static String getDeviceModel() {
        // The empty default lets an absent or unreadable property be detected, so that the next
        // source is tried.
        String model = PropertyReader.getStringPropertyOrDefault(Base64DecryptUtils.decrypt(new byte[]{},179), "");
        if ("".equals(model)) {
            model = PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},52), Build.MODEL);
        }
        // Reached only if the second read also gives an empty string, either because the property
        // is set empty or because Build.MODEL is empty. A fixed model string is then returned
        // without the trimming below.
        if ("".equals(model)) {
            return HexDecryptUtils.decrypt(new byte[]{},7);
        }
        // String.replace removes every literal occurrence of the decrypted substring, not just the
        // first one.
        return model.replace(Base64DecryptUtils.decrypt(new byte[]{},174), "");
    }

    /**
     * 获取产品代号
     */
    public static String getProductName() {
        // A value that is empty or equals the decrypted sentinel counts as missing and sends
        // control to the second key. Any other value takes the else branch, which returns at once.
        String bbkProductName = PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},222), HexDecryptUtils.decrypt(new byte[]{},116));
        if (TextUtils.isEmpty(bbkProductName) || HexDecryptUtils.decrypt(new byte[]{},20).equals(bbkProductName)) {
            bbkProductName = PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},253), HexDecryptUtils.decrypt(new byte[]{},27));
            if (!Base64DecryptUtils.decrypt(new byte[]{},15).equals(bbkProductName) && !TextUtils.isEmpty(bbkProductName)) {
                // The value is lowercased before the marker is looked for. A name that already
                // contains the marker is kept as it is, and any other name gets the decrypted
                // prefix.
                bbkProductName = bbkProductName.toLowerCase().contains(HexDecryptUtils.decrypt(new byte[]{},85)) ? bbkProductName : HexDecryptUtils.decrypt(new byte[]{},31) + bbkProductName; // 添加产品前缀
            } else {
                // Build.MODEL is used as it is, without the prefix.
                bbkProductName = Build.MODEL;
            }

            // 防止上述属性全部置空
            if (TextUtils.isEmpty(bbkProductName)) {
                bbkProductName = HexDecryptUtils.decrypt(new byte[]{},0);
            }
        } else {
            // The value is known to be non-empty here, so this path returns before the final empty
            // check.
            return !bbkProductName.toLowerCase().contains(Base64DecryptUtils.decrypt(new byte[]{},240)) ? HexDecryptUtils.decrypt(new byte[]{},178) + bbkProductName : bbkProductName;
        }
        return bbkProductName;
    }

    /**
     * 获取 OS 品牌
     */
    public static String getBrandName() {
        // Three keys are tried in order, each with an empty default, and the first non-empty value
        // is used. The fixed brand string is returned only when all three reads are empty.
        String brand = PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},129), "");
        if ("".equals(brand)) {
            brand = PropertyReader.getStringPropertyOrDefault(HexDecryptUtils.decrypt(new byte[]{},56), "");
        }
        if ("".equals(brand)) {
            brand = PropertyReader.getStringPropertyOrDefault(Base64DecryptUtils.decrypt(new byte[]{},50), "");
        }
        if ("".equals(brand)) {
            brand = Base64DecryptUtils.decrypt(new byte[]{},194);
        }
        return brand;
    }

    public static class Constants {
        private static final String ROM_VERSION_KEY = null;
        private static final String ROM_VERSION_DEFAULT = null;
        private static final String MODEL_KEY = null;
        private static final String MODEL_DEFAULT = null;
        private static final String PRODUCT_NAME_KEY = null;
        private static final String PRODUCT_NAME_DEFAULT = null;
        private static final String BRAND_KEY = null;
        private static final String BRAND_DEFAULT = null;
    }
}
