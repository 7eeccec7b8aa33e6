// Stand-in for the channel reader library's result: the channel read from the APK, or none.
package com.vivounion.ic.channelunit.item;

public class ChannalInfo {
    public Exception mException;
    private final String channel;

    public ChannalInfo(String channel, Exception e) {
        this.channel = channel;
        this.mException = e;
    }

    public boolean isRight() {
        return channel != null && !channel.isEmpty();
    }

    public String getChannel() {
        return channel;
    }
}
