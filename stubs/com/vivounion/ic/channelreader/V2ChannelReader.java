// Stand-in for the channel reader library's v2 (signing block) reader: no channel.
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class V2ChannelReader {
    public static ChannalInfo readChannl(File apk, String packageName) {
        return new ChannalInfo(null, null);
    }
}
