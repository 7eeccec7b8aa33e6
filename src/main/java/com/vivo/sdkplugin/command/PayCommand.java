package com.vivo.sdkplugin.command;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** Asks the service app for the order to pay, with the authentication params. */
public class PayCommand extends BaseCommand {
    public PayCommand() {
        super(27);
    }

    public void setParams(Map<String, String> map) {
        putAll(map);
    }
}
