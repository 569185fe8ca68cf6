// Small replacement of android-startup (com.rousetime.android_startup): logging, await timeout and listener.
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {
    public final LoggerLevel loggerLevel;
    public final long awaitTimeout;
    public final StartupListener listener;

    private StartupConfig(Builder b) {
        loggerLevel = b.loggerLevel;
        awaitTimeout = b.awaitTimeout;
        listener = b.listener;
    }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private long awaitTimeout = 10000L;
        private StartupListener listener;

        public Builder setLoggerLevel(LoggerLevel level) {
            loggerLevel = level;
            return this;
        }

        public Builder setAwaitTimeout(long millis) {
            awaitTimeout = millis;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(this);
        }
    }
}
