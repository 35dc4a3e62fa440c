/*
 * Holds the settings the login layer starts with: each property begins at a default, and the
 * constructor's lambda runs on the new instance, so any value it assigns replaces that default.
 */
package com.netease.live.login.meta

class UrsInitConfig(initializer: UrsInitConfig.() -> Unit) {
    var sampleRate: Double = 0.0
    var ursHost: String = ""
    var ursHostDomain: String = ""
    var ursPublicKey: String = ""
    var productPrivateKey: String = ""
    var productName: String = ""
    var ursHttpReadTimeOut: Int = 10
    var ursHttpConnectionTimeOut: Int = 10
    var googleClientId: String = ""
    var twitterConsumerKey: String = ""
    var twitterConsumerSecret: String = ""
    var ursTokenConfiguration: UrsTokenCacheConfiguration = UrsTokenCacheConfiguration()
    var yiDunAntiCheatTimeOut: Int = 20
    var yiDunAntiCheatProductNum: String = ""

    /**
     * This block must stay after the property initializers, which run first, or the defaults would
     * overwrite what the lambda assigned.
     */
    init {
        initializer()
    }
}
