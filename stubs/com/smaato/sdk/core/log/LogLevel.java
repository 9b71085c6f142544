// Stand-in for the Smaato NextGen SDK 22's log level (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.core.log;

public enum LogLevel { ERROR }
