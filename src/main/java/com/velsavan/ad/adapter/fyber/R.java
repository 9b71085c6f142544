package com.velsavan.ad.adapter.fyber;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static int network_config = 2132213766;
    }
}
