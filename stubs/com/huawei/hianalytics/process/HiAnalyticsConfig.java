// Stand-in for the analytics SDK's HiAnalyticsConfig: the collect URL.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    public final String collectUrl;

    HiAnalyticsConfig(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    /**
     * Keeps only the collect URL, unlike the SDK's builder, which takes more options.
     */
    public static class Builder {
        private String collectUrl;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(collectUrl);
        }
    }
}
