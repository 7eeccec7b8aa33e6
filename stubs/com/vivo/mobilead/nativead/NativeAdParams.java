// Stand-in for the ad SDK's public native-ad request parameters (the ad service is not available here).
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String positionId;

    NativeAdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(positionId);
        }
    }
}
