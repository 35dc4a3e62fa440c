/*
 * Holds two fixed lists of host address strings, IPv4 and IPv6; each getter returns the same
 * backing array object, not a copy.
 */
package app.diagnose

class ABTestNames {

    companion object {
        val HTTPDNS_IPV4: Array<String>
            get() = ipv4Addresses

        val HTTPDNS_IPV6: Array<String>
            get() = ipv6Addresses

        private val ipv4Addresses = arrayOf(
            "203.0.113.10",
            "203.0.113.11"
        )

        private val ipv6Addresses = arrayOf(
            "2001:db8::10",
            "2001:db8::11"
        )


    }

}
