package com.vivo.unionsdk.url;

import android.content.Context;

import java.util.Map;

/** Signs the report params; the signing key is one of the code's hidden strings, so the signature is empty. */
public class QueryBuilder {
    public static String buildSignedUrl(Context context, Map<String, String> params) {
        return "";
    }
}
