package com.velsavan.tracking;

public interface TrackingCallback {
    // returns the user level
    public int onGetUserLevel();
}
