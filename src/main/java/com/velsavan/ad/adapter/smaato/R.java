package com.velsavan.ad.adapter.smaato;

public final class R {
    private R() { }

}
