/*
 * Command id 10 with width, height, fullscreen and source; the numbers and the flag become
 * strings, and a null source is dropped.
 */
package com.vivo.unionsdk.cmd;

public class ShowAssitViewCommand extends BaseCommand {
    public ShowAssitViewCommand() {
        super(10);
    }

    public void setCommandParams(int width, int height, boolean fullscreen, String source) {
        putParam("width", width);
        putParam("height", height);
        putParam("fullscreen", fullscreen);
        putParam("source", source);
    }
}
