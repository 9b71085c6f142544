/*
 * Picks one of four fixed sets of server base URLs by a production flag and a CN flag, and builds
 * API endpoints from the chosen set. The companion holds a two-level map, with the production flag
 * as the outer key and the CN flag as the inner key. It hands out either one entry or all of them.
 * The computed endpoint properties then append fixed paths to the chosen base URLs.
 */
package com.velsavan.core.config

data class ServerInfo(
    val adConfigServerUrl: String,
    val adBiConfigServerUrl: String,
    val sdkAgentServerUrl:String,
    val sdkBiConfigServerUrl: String) {

    /**
     * These getters rebuild the string on each read. The base URLs carry no trailing slash, so
     * each path joins them with a single one.
     */
    val sdkConfigApi get() = "$sdkAgentServerUrl/api3/sdk_config"
    val adConfigApi get() = "$adConfigServerUrl/api3/ad_config"
    val adminAdConfigApi get() = "$adConfigServerUrl/api3/admin/get_ad_config"

    companion object Servers {
        private val serverInfoMap = mapOf(
            //测试环境
            false to
                    mapOf(
                        false to ServerInfo(
                            "https://ad-mediation-beta.sample-global.example",
                            "https://ads-bi-beta.alpha-stats.example",
                            "https://sdk-agent-beta.sample-global.example",
                            "https://sdk-bi-beta.alpha-stats.example/sdk"
                        ),
                        true to ServerInfo(
                            "https://ads-beta.sample-cn.example",
                            "https://ads-cn-bi-beta.sample-cn.example",
                            "https://sdk-agent-beta.sample-cn.example",
                            "https://sdk-cn-bi-beta.sample-cn.example/sdk-cn"
                        )
                    ),

                // 正式环境
            true to
                    mapOf(
                        false to ServerInfo(
                            "https://ad-mediation.sample-global.example",
                            "https://ads-bi.alpha-stats.example",
                            "https://sdk-agent.sample-global.example",
                            "https://sdk-bi.alpha-stats.example/sdk"
                        ),
                        true to ServerInfo(
                            "https://ads.sample-cn.example",
                            "https://ads-cn-bi.sample-cn.example",
                            "https://sdk-agent.sample-cn.example",
                            "https://sdk-cn-bi.sample-cn.example/sdk-cn"
                        )
                    ))

        /**
         * Both map levels hold an entry for true and for false, so the non-null assertions cannot
         * fail for any pair of arguments.
         */
        fun getServerInfo(isProduction: Boolean, isCN: Boolean): ServerInfo {
            return serverInfoMap[isProduction]!![isCN]!!
        }

        /**
         * Returns the beta entries first, then the production entries. Within each level the order
         * follows the map's insertion order, with false before true.
         */
        fun getAllServers() : Collection<ServerInfo> {
            val l = mutableListOf<ServerInfo>()
            l.addAll(serverInfoMap[false]!!.values)
            l.addAll(serverInfoMap[true]!!.values)
            return l
        }
    }
}
