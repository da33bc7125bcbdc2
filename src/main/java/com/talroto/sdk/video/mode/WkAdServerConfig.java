/*
 * Plain data holder for the ad settings the SDK works from: media id, app key, ad position ids per
 * format, two integer timings, three boolean switches and a nested Ball block for the floating
 * icon. Each field has a plain getter and setter, and toString prints them all. MADManager hands
 * out the instance that UserFloatView and UserCenterDialog read Ball values from.
 */
package com.talroto.sdk.video.mode;

public class WkAdServerConfig {

    private String midiaId;
    private String appkey;
    private String splashPosId;
    private String bannerPosId;
    private String interstitialPosId;
    private String rewardPosId;
    private String nativeId;
    private int init_ad_time;
    private int interval_ad;
    private boolean on_show_ad;
    private boolean senseless_banner_ad;
    private boolean senseless_custom_ad;
    /**
     * Starts as an empty Ball, so getBall is non-null unless setBall(null) is called; the shown
     * callers still check it for null before use.
     */
    private Ball ball = new Ball();

    public int getInit_ad_time() {
        return init_ad_time;
    }

    public void setInit_ad_time(int init_ad_time) {
        this.init_ad_time = init_ad_time;
    }

    public int getInterval_ad() {
        return interval_ad;
    }

    public void setInterval_ad(int interval_ad) {
        this.interval_ad = interval_ad;
    }

    public boolean isOn_show_ad() {
        return on_show_ad;
    }

    public void setOn_show_ad(boolean on_show_ad) {
        this.on_show_ad = on_show_ad;
    }

    public boolean isSenseless_banner_ad() {
        return senseless_banner_ad;
    }

    public void setSenseless_banner_ad(boolean senseless_banner_ad) {
        this.senseless_banner_ad = senseless_banner_ad;
    }

    public boolean isSenseless_custom_ad() {
        return senseless_custom_ad;
    }

    public void setSenseless_custom_ad(boolean senseless_custom_ad) {
        this.senseless_custom_ad = senseless_custom_ad;
    }

    public Ball getBall() {
        return ball;
    }

    /**
     * Accepts null, which replaces the default Ball and makes getBall return null.
     */
    public void setBall(Ball ball) {
        this.ball = ball;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getMidiaId() {
        return midiaId;
    }

    public void setMidiaId(String midiaId) {
        this.midiaId = midiaId;
    }

    public String getSplashPosId() {
        return splashPosId;
    }

    public void setSplashPosId(String splashPosId) {
        this.splashPosId = splashPosId;
    }

    public String getBannerPosId() {
        return bannerPosId;
    }

    public void setBannerPosId(String bannerPosId) {
        this.bannerPosId = bannerPosId;
    }

    public String getInterstitialPosId() {
        return interstitialPosId;
    }

    public void setInterstitialPosId(String interstitialPosId) {
        this.interstitialPosId = interstitialPosId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public String getRewardPosId() {
        return rewardPosId;
    }

    public void setRewardPosId(String rewardPosId) {
        this.rewardPosId = rewardPosId;
    }

    @Override
    public String toString() {
        // String fields are quoted, null ones print as null, and ball is expanded through
        // Ball.toString.
        return "WkAdServerConfig{" +
                "midiaId='" + midiaId + '\'' +
                ", appkey='" + appkey + '\'' +
                ", splashPosId='" + splashPosId + '\'' +
                ", bannerPosId='" + bannerPosId + '\'' +
                ", interstitialPosId='" + interstitialPosId + '\'' +
                ", rewardPosId='" + rewardPosId + '\'' +
                ", nativeId='" + nativeId + '\'' +
                ", init_ad_time=" + init_ad_time +
                ", interval_ad=" + interval_ad +
                ", on_show_ad=" + on_show_ad +
                ", senseless_banner_ad=" + senseless_banner_ad +
                ", senseless_custom_ad=" + senseless_custom_ad +
                ", ball=" + ball +
                '}';
    }

    /**
     * Floating-icon switches, all ints that default to 0; the shown callers only test custom_ad
     * and close_ad, and only for the value 1.
     */
    public static class Ball {
        private int flag = 0;
        private int custom_ad;
        private int close_ad;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * 自定义广告 0不显示 1展示
         */
        public int getCustom_ad() {
            // UserCenterDialog loads a native ad on each show only when this is exactly 1.
            return custom_ad;
        }

        public void setCustom_ad(int custom_ad) {
            this.custom_ad = custom_ad;
        }

        /**
         * 关闭icon时，主动急速一次视频广告 0  1
         */
        public int getClose_ad() {
            // UserFloatView plays a video ad on dialog dismissal only when this is exactly 1; any
            // other value skips the ad.
            return close_ad;
        }

        public void setClose_ad(int close_ad) {
            this.close_ad = close_ad;
        }

        @Override
        public String toString() {
            return "Ball{" +
                    "flag=" + flag +
                    ", custom_ad=" + custom_ad +
                    ", close_ad=" + close_ad +
                    '}';
        }
    }
}
