/*
 * Answers whether the device matches particular vendors by comparing Build.MANUFACTURER,
 * Build.BRAND or Build.DISPLAY, or by testing system properties, against values decrypted on each
 * call. Each check ORs its comparisons, so later ones run only when earlier ones fail. Property
 * checks go through getSystemProperty, which reads the platform's hidden properties API by
 * reflection and turns any failure into an empty string, so a failed read counts as the property
 * being absent.
 */
package com.vivo.mobilead.device;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

/**
 * Device checks against encrypted manufacturer, brand, display and system property values.
 * Method names cite the decryption keys of the values they compare against.
 */
public final class DeviceChecks {

    public static boolean isManufacturer225OrBrand229() {
        // Case-insensitive comparison; a manufacturer match skips the brand lookup and its
        // decryption.
        return Build.MANUFACTURER.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 225)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 229));
    }

    public static boolean isManufacturer31OrBrand19() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 31)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 19));
    }

    public static boolean hasSystemProperty210() {
        // True only when the property reads back non-empty; a missing property, an empty value or
        // a reflection failure all give false.
        return !TextUtils.isEmpty(getSystemProperty(Base64DecryptUtils.decrypt(new byte[]{}, 210), ""));
    }

    public static boolean isManufacturer223OrBrand98Or140() {
        return Build.MANUFACTURER.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 223)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 98)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 140));
    }

    public static boolean isManufacturer175OrBrand125Or227() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 175)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 125)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 227));
    }

    public static boolean isManufacturer45OrBrand198OrDisplay81() {
        // The display string is upper-cased before the substring test, while the decrypted text is
        // used as given, so only the display side is case-folded.
        return Build.MANUFACTURER.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 45)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 198)) || Build.DISPLAY.toUpperCase().contains(Base64DecryptUtils.decrypt(new byte[]{}, 81));
    }

    public static boolean hasSystemProperty196() {
        return !TextUtils.isEmpty(getSystemProperty(Base64DecryptUtils.decrypt(new byte[]{}, 196), ""));
    }

    public static boolean isManufacturer96OrBrand108() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 96)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 108));
    }

    public static boolean isManufacturer140OrBrand183() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 140)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 183));
    }

    public static boolean isManufacturer234OrBrand81() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 234)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 81));
    }

    public static boolean isManufacturer178OrBrand54Or218OrProperty19() {
        // The property read, the costliest step because of reflection, comes last and runs only
        // when all three Build comparisons fail.
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 178)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 54)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 218)) || !TextUtils.isEmpty(getSystemProperty(Base64DecryptUtils.decrypt(new byte[]{}, 19), ""));
    }

    public static boolean isManufacturer109OrBrand19() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 109)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 19));
    }

    /**
     * Reads a system property by reflection; returns an empty string when it is missing or unreadable.
     */
    public static String getSystemProperty(String key, String defValue) {
        String value = null;
        try {
            // Both the class name and the method name are decrypted at runtime; a missing class or
            // method throws and lands in the catch.
            Class systemPropertiesClazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 96));
            Method getMethod = systemPropertiesClazz.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 26), new Class[]{String.class, String.class});
            // The Class object is passed as the receiver, which Method.invoke ignores when the
            // target method is static; the result is cast to String.
            value = (String) getMethod.invoke(systemPropertiesClazz, new Object[]{key, defValue});
        } catch (Exception e) {
            // The failure is logged through DebugLog, which prints nothing unless its flag is
            // enabled, and value stays null.
            DebugLog.log(Base64DecryptUtils.decrypt(new byte[]{}, 140) + e);
        }
        // Maps both a null result and a failure to an empty string, so callers never need a null
        // check.
        return value == null ? "" : value;
    }

    public static boolean isManufacturer224OrBrand185Or142() {
        return Build.MANUFACTURER.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 224)) || Build.BRAND.equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 185)) || Build.BRAND.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 142));
    }

    @SuppressWarnings({"RedundantIfStatement"})
    public static boolean manufacturerContains77OrStartsWith156() {
        final String manufacturer = Build.MANUFACTURER;
        // Guards against an empty manufacturer before lower-casing; an empty value never matches.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        //noinspection RedundantIfStatement
        if (manufacturer.toLowerCase().contains(HexDecryptUtils.decrypt(new byte[]{}, 77))
            || manufacturer.toLowerCase().startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 156))) {
            return true;
        }

        return false;
    }

}
