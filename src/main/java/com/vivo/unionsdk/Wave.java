package com.vivo.unionsdk;

/** Marks the SDK's start time, from which its reports count. */
public class Wave {
    private static long startTime;

    public static void init() {
        startTime = System.currentTimeMillis();
    }
}
