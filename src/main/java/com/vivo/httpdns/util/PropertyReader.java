/*
 * Reads typed system properties by reflectively calling static getter methods of a class that is
 * loaded by name once, when this class is initialised. Each public getter looks up its target
 * Method on first use, keeps it in its own static field, and invokes it with a null receiver.
 * Every failure is caught and turned into an empty string or the caller's default, so no getter
 * throws. The Method fields are plain statics, so concurrent first calls may each do the lookup
 * and overwrite the field.
 */
package com.vivo.httpdns.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

public class PropertyReader {
    private final static Class<?> other;

    private final static String otherOne;
    private final static String otherTwo;
    private static Method oneMethod;
    private static Method twoMethod;
    private static Method otherThree;
    private static Method otherFour;
    private static Method otherOneFive;
    static {
        // If Class.forName fails, other stays null. Each getter's getMethod then throws
        // NullPointerException, which is caught, so the default is returned and the lookup is
        // tried again on every call.
        Class<?> clazz = null;
        try {
            clazz = Class.forName(HexDecryptUtils.decrypt(new byte[]{},209));
        } catch (Throwable t) {
        }
        other = clazz;
        otherOne = Base64DecryptUtils.decrypt(new byte[]{},28);
        otherTwo = HexDecryptUtils.decrypt(new byte[]{},161);
    }
    /**
     * 通过反射调用读取，失败时返回空字符串
     */
    public static String getStringProperty(String key) {
        // Once the Method is cached, a failing invoke returns an empty string without a new
        // lookup. A null result from the target is passed through as null.
        if(oneMethod!=null){
            try {
                return (String) oneMethod.invoke(null, key);
            } catch (Throwable t) {

            }
            return "";
        }
        try {
            oneMethod = other.getMethod(Base64DecryptUtils.decrypt(new byte[]{},142), String.class);
            return (String) oneMethod.invoke(null, key);
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * 通过反射调用读取，失败时返回缺省值
     */
    public static String getStringPropertyOrDefault(String key, String defaultValue) {
        // The target takes two String parameters. The caller's default is passed to the target and
        // is also returned on any failure.
        if(twoMethod!=null){
            try {
                return (String)twoMethod.invoke( null, key, defaultValue);
            } catch (Throwable t) {

            }
            return (defaultValue);
        }
        try {
           twoMethod = other.getMethod(Base64DecryptUtils.decrypt(new byte[]{},116), String.class, String.class);
            return (String) twoMethod.invoke(null, key, defaultValue);
        } catch (Throwable t) {
        }
        return (defaultValue);
    }

    /**
     * 通过反射调用读取，失败时返回缺省值
     */
    public static int getIntProperty(String key, int defaultValue) {
        if(otherThree!=null){
            try {
                // The cast unboxes the result, so a null result throws NullPointerException. That
                // exception is caught and defaultValue is returned.
                return (Integer) otherThree.invoke(null, key, defaultValue);
            } catch (Throwable t) {

            }
            return (defaultValue);
        }
        try {
            // invoke autoboxes the int default so it matches the (String, int) signature that was
            // looked up.
            otherThree = other.getMethod(Base64DecryptUtils.decrypt(new byte[]{},177), String.class, int.class);
            return (Integer) otherThree.invoke(null, key, defaultValue);
        } catch (Throwable t) {
        }
        return (defaultValue);
    }

    /**
     * 通过反射调用读取，失败时返回缺省值
     */
    public static long getLongProperty(String key, long defaultValue) {
        if(otherFour!=null){
            try {
                // Same rule as the int getter: a null result or a non-Long result is caught and
                // defaultValue is returned.
                return (Long) otherFour.invoke(null, key, defaultValue);
            } catch (Throwable t) {

            }
            return (defaultValue);
        }
        try {
            otherFour = other.getMethod(HexDecryptUtils.decrypt(new byte[]{},22),
                    String.class, long.class);
            return (Long) otherFour.invoke(null, key, defaultValue);
        } catch (Throwable t) {
        }
        return (defaultValue);
    }

    /**
     * 通过反射调用读取，失败时返回缺省值
     */
    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        if(otherOneFive!=null){
            try {
                // A null result or a non-Boolean result also falls back to defaultValue.
                return (Boolean) otherOneFive.invoke(null, key, defaultValue);
            } catch (Throwable t) {

            }
            return (defaultValue);
        }
        try {
           otherOneFive = other.getMethod(Base64DecryptUtils.decrypt(new byte[]{},131),
                    String.class, boolean.class);
            return (Boolean) otherOneFive.invoke(null, key, defaultValue);
        } catch (Throwable t) {
        }
        return (defaultValue);
    }
}
