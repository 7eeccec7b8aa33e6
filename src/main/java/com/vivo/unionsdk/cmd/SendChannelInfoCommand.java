/*
 * Command id 21 carrying channelInfo; nothing is put when it is null.
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand extends BaseCommand {
    public SendChannelInfoCommand() {
        super(21);
    }

    public void setParams(String channelInfo) {
        putParam("channelInfo", channelInfo);
    }
}
