/*
 * Mutable holder for cached DNS servers, their update time, and a validity flag.
 */
package app.gartavia

class DnsCacheState {
    var updatedAt: Long = 0L
    var dnsServers: Array<String> = arrayOf<String>()
    var valid: Boolean = false
}
