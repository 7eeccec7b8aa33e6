package com.vivo.unionsdk.activity;

/** Told when the game's activities move between the SDK's lifecycle states. */
public interface ActivityStateCallback {
    void onStateChanged(int state);
}
