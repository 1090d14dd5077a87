// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.SdkConfig): the app id and name given to init.
package com.kwad.sdk.api;

public class SdkConfig {
    private final String appId;
    private final String appName;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
