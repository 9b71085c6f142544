package com.velsavan.ad.adapter.linkedin;

public final class R {
    private R() { }
}
