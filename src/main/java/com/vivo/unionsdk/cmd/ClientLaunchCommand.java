/*
 * Command id 1 carrying channelInfo and appVersion; a null value is left out of the params.
 */
package com.vivo.unionsdk.cmd;

public class ClientLaunchCommand extends BaseCommand {
    public ClientLaunchCommand() {
        super(1);
    }

    public void setParams(String channelInfo, String appVersion) {
        putParam("channelInfo", channelInfo);
        putParam("appVersion", appVersion);
    }
}
