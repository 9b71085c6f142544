package com.velsavan.ad.adapter.googleadmanager;

public final class R {
    private R () {}
}
