// Stand-in for the vivo ad SDK's ad request: the ad (position) id and the media's wishes for it.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String positionId;
    private final int nativeExpressWidth;
    private final int nativeExpressHeight;
    private final int splashOrientation;
    /**
     * Outside toString nothing reads fetchTimeout, refreshIntervalSeconds, videoPolicy or wxAppid.
     * So in this stub a splash load is not bounded by the timeout and a banner is not refreshed,
     * while the vivo SDK uses these two settings for exactly that.
     */
    private final int fetchTimeout;
    private final int refreshIntervalSeconds;
    private final int videoPolicy;
    private final String wxAppid;

    private AdParams(Builder b) {
        positionId = b.positionId;
        nativeExpressWidth = b.nativeExpressWidth;
        nativeExpressHeight = b.nativeExpressHeight;
        splashOrientation = b.splashOrientation;
        fetchTimeout = b.fetchTimeout;
        refreshIntervalSeconds = b.refreshIntervalSeconds;
        videoPolicy = b.videoPolicy;
        wxAppid = b.wxAppid;
    }

    public String getPositionId() {
        return positionId;
    }

    /** dp, 0 = 不限 */
    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getNativeExpressHeight() {
        return nativeExpressHeight;
    }

    /** 1 竖屏, 2 横屏 */
    public int getSplashOrientation() {
        return splashOrientation;
    }

    @Override
    public String toString() {
        return "AdParams{" + positionId + ", timeout " + fetchTimeout + ", refresh "
                + refreshIntervalSeconds + ", video " + videoPolicy + ", wx " + wxAppid + "}";
    }

    public static class Builder {
        private final String positionId;
        private int nativeExpressWidth;
        private int nativeExpressHeight;
        private int splashOrientation = 1;
        private int fetchTimeout;
        private int refreshIntervalSeconds;
        private int videoPolicy;
        private String wxAppid;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setWxAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        public Builder setNativeExpressWidth(int widthDp) {
            nativeExpressWidth = widthDp;
            return this;
        }

        public Builder setNativeExpressHegiht(int heightDp) {
            nativeExpressHeight = heightDp;
            return this;
        }

        public Builder setFetchTimeout(int timeoutMs) {
            fetchTimeout = timeoutMs;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
