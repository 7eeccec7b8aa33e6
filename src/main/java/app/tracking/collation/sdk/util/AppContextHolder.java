package app.tracking.collation.sdk.util;

/** The alternate report path (the config's useAlternateReportPath). */
public final class AppContextHolder {
    public static String reportPath = "datareceiver/receive/v1/api";
}
