package com.velsavan.ad.adapter.pubmatic;

public final class R {
    private R() { }

}
