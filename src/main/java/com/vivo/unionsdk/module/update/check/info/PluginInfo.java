package com.vivo.unionsdk.module.update.check.info;

import com.vivo.unionsdk.network.DataResponse;

/** The update server's answer about the client plugin. */
public class PluginInfo extends DataResponse {
    public boolean needUpdate;
    public String checksum;
    public int versionCode;
    public String downloadUrl;
    public String packageName;
}
