package com.vivo.unionsdk.utils;

/** Whether the build is the one for outside the home market; this build is not. */
public class MiitHelper {
    public static boolean isOutward() {
        return false;
    }
}
