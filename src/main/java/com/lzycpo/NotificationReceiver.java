/*
 * Searches every extra of the received intent for a String value that NotificationHelper maps to a
 * file. It opens the first file found with FileOpener and stops.
 */
package com.lzycpo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.notification.NotificationHelper;
import app.util.FileOpener;

/** Told of a tap on a download notification: opens the file the notification's tag has finished. */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        for (String key : intent.getExtras().keySet()) {
            Object tag = intent.getExtras().get(key);
            // Extras that are not strings, and tags with no file, are skipped. The order of keySet
            // is not fixed, so when several tags match, which file opens is undefined.
            File file = tag instanceof String ? NotificationHelper.getInstance(context).getFile((String) tag) : null;
            if (file != null) {
                FileOpener.openFile(context, file);
                return;
            }
        }
    }
}
