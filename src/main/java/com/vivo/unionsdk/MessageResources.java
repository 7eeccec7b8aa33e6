package com.vivo.unionsdk;

import android.net.Uri;

/** The SDK's server addresses and user texts. Their values are the SDK's hidden strings, which this code does not hold: all empty. */
public class MessageResources {
    public static final String CONFIG_URL = "";
    public static final String URL_REPORT_PAY_RESULT = "";
    public static final String URL_REPORT_ORDER_STATUS = "";
    public static final String ORDER_INFO_KEY = "";
    public static String reportUrl = "";
    /** The last order cookie the pay page left; set by the cookie sync. */
    public static String orderInfo = "";

    public static String getString(String key) {
        return key == null ? "" : key;
    }

    public static String getMessage(String key) {
        return getString(key);
    }

    public static String encodeValue(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
