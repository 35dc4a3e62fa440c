/*
 * Captures the device's first IPv4 and IPv6 addresses at construction for reporting.
 */
package app.diagnose3

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface

class LocalIpInfo : JsonMapModel() {
    private var ipv4: String?
    private var ipv6: String?

    init {
        ipv4 = localAddress(false)
        ipv6 = localAddress(true)
    }

    /**
     * Scans interfaces that are up and not loopback, in enumeration order, and returns the first
     * address of the requested family; yields null when none match, when the interface list is
     * null, or when any exception is thrown.
     */
    private fun localAddress(v6: Boolean): String? =
        try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { if (v6) it is Inet6Address else it is Inet4Address }
                ?.hostAddress
        } catch (e: Exception) {
            null
        }

    /**
     * Values are captured once in init; later address changes are not reflected.
     */
    override fun toMap(): Map<String, String?> {
        return mapOf(
            "ipv4" to ipv4,
            "ipv6" to ipv6
        )
    }
}
