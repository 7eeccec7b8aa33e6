/*
 * Builds server endpoint addresses by appending fixed paths to the event hub's base URL, except
 * the global configuration address, which comes from this package's AppContextHolder.
 */
package sdk.api.report;

public final class ReportUrlProvider {

    /**
     * 获取上报地址
     */
    public static String getReportUrl() {
        // The alternate path comes from an AppContextHolder in another package, not the one in
        // this package.
        return app.tracking.collation.SolarEngine.getInstance().getEventHub().getBaseUrl()
                +(app.tracking.collation.SolarEngine.getInstance().getConfig()
                .useAlternateReportPath() ? app.tracking.collation.sdk.util.AppContextHolder.reportPath :"datareceiver/receive/v1/api");
    }

    /**
     * 获取globalConfig地址
     */
    public static String getGlobalConfigUrl() {
        return AppContextHolder.getGlobalConfigUrl();
    }


    /**
     * 获取数据接收地址
     */
    public static String getDataReceiverUrl() {
        return app.tracking.collation.SolarEngine.getInstance().getEventHub().getBaseUrl() + "datareceiver/receive/v1/api";
    }

    public static String getAttributionUrl() {
        return app.tracking.collation.SolarEngine.getInstance().getEventHub().getBaseUrl() + "receiver/api/sdk/attr/v2";
    }
}
