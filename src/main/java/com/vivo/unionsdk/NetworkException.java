package com.vivo.unionsdk;

/** Tells the SDK's own activities (its web and pay pages) from the game's. */
public class NetworkException {
    private static final String SDK_PACKAGE = "com.vivo.unionsdk.";

    public static boolean isSupportedActivity(String className) {
        return className != null && className.startsWith(SDK_PACKAGE);
    }

    public static boolean isTargetActivity(String className) {
        return isSupportedActivity(className);
    }
}
