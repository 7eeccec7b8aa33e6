package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/** Asks the service app to open one of its pages (jumpType: 2 account, 3/27/39/45 pay, ...) with the call's params. */
public class JumpCommand extends BaseCommand {
    public static final String KEY_JUMP_TYPE = "jumpType";

    public JumpCommand(Activity activity, int jumpType, Map<String, String> pageParams) {
        super(25);
        putAll(pageParams);
        putParam(KEY_JUMP_TYPE, jumpType);
        if (activity != null) putParam("orientation", activity.getResources().getConfiguration().orientation);
    }
}
