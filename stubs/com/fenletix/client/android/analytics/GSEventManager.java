// Stand-in for the host's analytics library (com.fenletix.client.android.analytics), which can't
// be had: its settings are kept, and start begins a fresh event log in GSAnalyticsEvent.
package com.fenletix.client.android.analytics;

import android.app.Application;

public class GSEventManager {
    private static volatile Builder started;

    /** The settings of the last start, or null. */
    public static Builder getStarted() {
        return started;
    }

    public static class Builder {
        public final Application app;
        public String pushUrl;
        public String commonAppId;
        public int pushCoreLimitSecond;
        public int pushNoCoreLimitSecond;
        public int pushLimitNum;
        public String analyticsVersion;
        public int maxDatabaseNumber;
        public boolean sandbox;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
            return this;
        }

        public Builder setCommonAppId(String commonAppId) {
            this.commonAppId = commonAppId;
            return this;
        }

        public Builder setPushCoreLimitSecond(int seconds) {
            this.pushCoreLimitSecond = seconds;
            return this;
        }

        public Builder setPushNoCoreLimitSecond(int seconds) {
            this.pushNoCoreLimitSecond = seconds;
            return this;
        }

        public Builder setPushLimitNum(int number) {
            this.pushLimitNum = number;
            return this;
        }

        public Builder setAnalyticsVersion(String version) {
            this.analyticsVersion = version;
            return this;
        }

        public Builder setMaxDatabaseNumber(int number) {
            this.maxDatabaseNumber = number;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public void start() {
            GSAnalyticsEvent.getInstance().reset();
            started = this;
        }
    }
}
