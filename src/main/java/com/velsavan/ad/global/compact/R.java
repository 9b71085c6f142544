package com.velsavan.ad.global.compact;

public final class R {

    private R() {

    }

    public static final class string {
        @SuppressWarnings("unused")
        public static int app_name                                = 2132017194;

        private string() {

        }
    }
}
