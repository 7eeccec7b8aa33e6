package com.vivo.unionsdk.url;

/** Whether a page is on the SDK's trusted hosts; that list is one of the code's hidden strings, so no page is. */
public class UrlChecker {
    public static boolean isWhitelistedUrl(String url) {
        return false;
    }
}
