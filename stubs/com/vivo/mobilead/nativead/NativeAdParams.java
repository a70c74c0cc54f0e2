// Stand-in for the vivo ad SDK's self-rendered native ad request: the ad id, how many ads, and the
// media's wishes for them.
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String positionId;
    private final int adCount;
    private final String wxAppId;
    private final boolean usePrivacyAndPermission;

    private NativeAdParams(Builder b) {
        positionId = b.positionId;
        adCount = b.adCount;
        wxAppId = b.wxAppId;
        usePrivacyAndPermission = b.usePrivacyAndPermission;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdCount() {
        return adCount;
    }

    @Override
    public String toString() {
        return "NativeAdParams{" + positionId + ", count " + adCount + ", wx " + wxAppId
                + ", privacy " + usePrivacyAndPermission + "}";
    }

    public static class Builder {
        private final String positionId;
        private int adCount = 1;
        private String wxAppId;
        private boolean usePrivacyAndPermission;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setUsePrivacyAndPermission(boolean use) {
            usePrivacyAndPermission = use;
            return this;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
