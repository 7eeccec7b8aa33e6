/*
 * Command id 19 built from a report entry's param map, optionally plus the parent's openId as
 * parentOpenId; whichever setter runs last wins on an equal key.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.loginstate.ReportEntry;

public class RestoreLoginStateCommand extends BaseCommand {
    public RestoreLoginStateCommand() {
        super(19);
    }

    public void setCommandPrams(ReportEntry entry) {
        putAll(entry.toParamMap());
    }

    public void addParentParam(ReportEntry parent) {
        putParam("parentOpenId", parent.getOpenId());
    }
}
