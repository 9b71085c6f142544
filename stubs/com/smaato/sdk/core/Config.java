// Stand-in for the Smaato NextGen SDK 22's config (see SmaatoSdk.java).
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

/**
 * Made only through its builder, which defaults to error-level logging with HTTPS-only off.
 */
public class Config {
    final LogLevel logLevel;
    final boolean httpsOnly;

    private Config(LogLevel logLevel, boolean httpsOnly) {
        this.logLevel = logLevel;
        this.httpsOnly = httpsOnly;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private LogLevel logLevel = LogLevel.ERROR;
        private boolean httpsOnly;

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            this.httpsOnly = httpsOnly;
            return this;
        }

        public Config build() {
            return new Config(logLevel, httpsOnly);
        }
    }
}
