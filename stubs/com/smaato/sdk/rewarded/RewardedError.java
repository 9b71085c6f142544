// Stand-in for the Smaato NextGen SDK 22's rewarded error (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.rewarded;

public enum RewardedError { INTERNAL_ERROR }
