// Stand-in for the Smaato NextGen SDK 22's rewarded request error (see com/smaato/sdk/core/SmaatoSdk.java).
package com.smaato.sdk.rewarded;

public class RewardedRequestError {
    private final RewardedError error;

    public RewardedRequestError(RewardedError error) {
        this.error = error;
    }

    public RewardedError getRewardedError() {
        return error;
    }
}
