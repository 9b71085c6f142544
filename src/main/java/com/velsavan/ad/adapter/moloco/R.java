package com.velsavan.ad.adapter.moloco;

public final class R {
    private R() { }

}
