/*
 * Supplies the fixed endpoint address of the global rule configuration.
 */
package sdk.api.report;

public class AppContextHolder {

    public static String getGlobalConfigUrl() {
        return"https://rule.config-host.example/rule/config/global/info";
    }
}
