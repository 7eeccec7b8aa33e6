/*
 * Carries a broadcast's integer type and string data, given directly or read from two intent
 * extras. BroadcastManager matches data against listener keys and uses type to choose the replay
 * order.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class BroadcastMessage {

    public int type;
    public String data;

    public BroadcastMessage(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * A null intent leaves type 0 and data null; a missing type extra also gives 0.
     */
    public BroadcastMessage(Intent intent) {
        if (intent != null){
            type = intent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{},184), 0);
            data = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{},157));
        }
    }
}
