// Stand-in for the InMobi SDK 10's request status (see com/inmobi/sdk/InMobiSdk.java).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
