package com.vivo.mobilead.lottie;

/** An animation's frame range, against which its keyframes place themselves. */
public class LottieComposition {
    private final float startFrame;
    private final float endFrame;

    public LottieComposition(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
