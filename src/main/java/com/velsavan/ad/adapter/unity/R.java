package com.velsavan.ad.adapter.unity;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2132017194;

        private string() {}
    }
}
