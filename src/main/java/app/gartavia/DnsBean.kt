package app.gartavia

/**
 * One local DNS lookup result, as DnsResolver2 returns and caches it.
 */
class DnsBean {
    /** Addresses the lookup gave; empty when it failed or timed out. */
    var dns: Array<String> = emptyArray()

    /** True when the bean was served from DnsResolver2's cache. */
    var isFromCache: Boolean = false

    /** Time (ms) until which a cached bean may be served; 0 when never cached. */
    var updateTime: Long = 0
}
