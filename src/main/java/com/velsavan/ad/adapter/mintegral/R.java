package com.velsavan.ad.adapter.mintegral;

public final class R {
    public static final class string {
        /**
         * 版本号
         */
        public static int MSDK_VERSION = 2132017156;
        public static int app_name = 2132017194;
    }
    private R() { }

}
