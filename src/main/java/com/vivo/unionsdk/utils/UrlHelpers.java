package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Builds and reads the query strings of the SDK's requests. */
public class UrlHelpers {
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;
        Uri.Builder b = Uri.parse(url == null ? "" : url).buildUpon();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey() != null && e.getValue() != null) b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) return map;
        Uri uri = Uri.parse(url);
        for (String k : uri.getQueryParameterNames()) map.put(k, uri.getQueryParameter(k));
        return map;
    }

    public static String getPureUrl(String url) {
        if (url == null) return null;
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /** The signature key and value to add to a POST; signing needs the SDK's key, which is not in this code, so none. */
    public static String[] getSignParamForPostRequest(Map<String, String> params) {
        return new String[0];
    }

    public static void appendAccountGeneralParams(Context context, Map<String, String> params) {
        params.put("pkgName", context.getPackageName());
        params.put("appVersion", Helpers.formatPackageVersion(context));
        params.put("model", Device.getProductName());
    }
}
