package app.diagnose3

import app.config.AppConfigHolder

class LocalIpInfo : JsonMapModel() {
    private var ipv4: String?
    private var ipv6: String?

    init {
        val configInfo = AppConfigHolder
        ipv4 = configInfo.appVersion
        ipv6 = configInfo.appId
    }

    /**
     * Values are captured once in init; later config changes are not reflected.
     */
    override fun toMap(): Map<String, String?> {
        return mapOf(
            "ipv4" to ipv4,
            "ipv6" to ipv6
        )
    }
}
