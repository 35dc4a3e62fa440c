/*
 * Pairs a domain with a growable list of its IP statuses.
 */
package app.diagnose3

class DomainInfo2(val domain: String) {
    val ipStatusList: ArrayList<IpStatus> = ArrayList()
}
