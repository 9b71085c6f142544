/*
 * Holds fixed base addresses for three servers, each given as a production and a beta pair.
 */
package com.velsavan.sdk;

public class SDKConstant {


        public static final String AD_CONFIG_SERVER_PRODUCTION_URL = "https://ad-mediation.mediation-host.example";
        public static final String AD_CONFIG_SERVER_BETA_URL = "https://ad-mediation-beta.mediation-host.example";

        /**
         * Only this pair carries a path segment after the host; the other two pairs are bare
         * hosts.
         */
        public static final String SDK_BI_CONFIG_SERVER_PRODUCTION_URL = "https://sdk-bi.analytics-host.example/sdk";
        public static final String SDK_BI_CONFIG_SERVER_BETA_URL = "https://sdk-bi-beta.analytics-host.example/sdk";

        public static final String AD_BI_CONFIG_SERVER_PRODUCTION_URL = "https://ads-bi.analytics-host.example";
        public static final String AD_BI_CONFIG_SERVER_BETA_URL = "https://ads-bi-beta.analytics-host.example";
}
