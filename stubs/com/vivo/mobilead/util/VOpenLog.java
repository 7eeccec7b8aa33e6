// Stand-in for the ad SDK's public log switch (the ad service is not available here).
package com.vivo.mobilead.util;

public class VOpenLog {
    public static void setEnableLog(boolean enable) {
    }
}
