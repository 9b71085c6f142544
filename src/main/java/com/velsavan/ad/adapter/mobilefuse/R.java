package com.velsavan.ad.adapter.mobilefuse;

public final class R {
    private R() { }

}
