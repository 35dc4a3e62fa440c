/*
 * Gathers the DNS servers the device currently uses, picking the source by network type: the
 * active link's properties on mobile data, or the DHCP lease on Wi-Fi. Wi-Fi addresses arrive as
 * packed integers, so each one is byte-reversed, then split big-endian into four octets, then
 * turned into a dotted string. The application context is read lazily from AppHolder on first use.
 * The object also exposes a fixed list of IPv4 server strings and a membership check against
 * NetworkDiagnoseConfig.dnsBlackList.
 */
package app.gartavia

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.LinkProperties
import android.net.wifi.WifiManager
import app.diagnose.AppHolder
import app.diagnose3.DhcpDnsInfo
import app.diagnose3.NetworkDiagnoseConfig
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException

object DnsResolver {
    /**
     * Lazy, so AppHolder.application is read only when a system service is first needed rather
     * than when this object is initialised.
     */
    private val contextLazy = lazy { AppHolder.application }
    private val context by contextLazy

    /**
     * Dotted IPv4 strings kept in written order; as a public ArrayList the list is mutable, and
     * repeated entries are kept.
     */
    val defaultDnsServers = arrayListOf<String>(
        "4.2.2.2", "4.2.2.1",
        "101.101.101.101", "101.102.103.104",
        "203.80.96.10", "203.80.96.9",
        "218.102.23.228", "203.198.7.66",
        "61.10.0.130", "61.10.1.130",
        "202.181.240.44", "210.0.255.251",
        "202.67.240.222","202.153.97.2","202.153.97.130","202.14.67.4","202.14.67.14","202.76.4.1","202.76.4.2","202.177.2.2",
        "202.177.2.3",
        "202.85.128.32","202.85.128.33", "203.194.239.32","202.85.170.89",
        "168.95.192.1", "168.95.1.1", "112.121.178.187",
        "8.8.8.8", "8.8.4.4",
        "9.9.9.9", "149.112.112.112",
        "208.67.222.222", "208.67.220.220",
        "4.2.2.1", "4.2.2.2", "168.126.63.1","168.126.63.2",
        "1.1.1.1", "1.0.0.1",
        "37.235.1.174", "37.235.1.177",
        "216.146.35.35", "216.146.36.36",
        "8.26.56.26", "8.20.247.20",
        "64.6.64.6", "64.6.65.6", "77.88.8.8", "77.88.8.1", "80.80.80.80",
        "80.80.81.81", "94.140.14.14", "94.140.15.15", "94.140.14.15", "94.140.15.16",
        "156.154.70.1", "156.154.71.1", "156.154.70.5", "156.154.71.5",
        "103.197.104.178", "103.197.106.75", "203.189.136.148", "203.112.2.4",
        "84.200.69.80", "84.200.70.40", "195.46.39.39", "195.46.39.40",
        "109.69.8.51", "91.239.100.100", "89.233.43.71", "81.218.119.11",
        "209.88.198.133", "185.222.222.222", "45.11.45.11", "74.82.42.42",
        "66.220.18.42", "104.236.210.29", "45.55.155.25", "185.228.168.9", "185.228.169.9"
        , "185.228.168.10", "185.228.169.11", "185.228.168.168", "185.228.169.168",
        "202.79.32.33", "202.79.32.34", "194.242.2.2","194.242.2.3","194.242.2.4",
        "194.242.2.9",
        "101.132.183.99","47.98.124.222",
        "123.207.137.88","115.159.220.214",
        "120.77.212.84","101.236.28.23","103.219.29.29","180.97.235.30",
        "115.159.96.69","123.207.137.88","123.206.21.48","63.223.94.66",
        "123.207.137.88","115.159.220.214","115.159.146.99","123.206.21.48",
        "113.205.16.215","140.143.226.193","123.207.22.79",
        "111.230.37.44",
        "110.43.41.122",
        "150.242.98.63",
        "221.131.165.165",
        "36.156.184.156"
    )

    /**
     * Mobile is tested first and gives the system DNS servers with dhcp 0. Wi-Fi with DHCP info
     * gives up to two servers, with dhcp -1 for a zero lease duration and 1 otherwise. On any
     * other network, or when Wi-Fi has no DHCP info, the list stays empty and dhcp keeps
     * DhcpDnsInfo's default.
     */
    fun collectDnsInfo(): DhcpDnsInfo {
        val dhcpDnsInfo = DhcpDnsInfo()
        if (NetworkUtils.isMobileNetworkType()) {
            dhcpDnsInfo.dnsList.addAll(getSystemDnsServers())
            dhcpDnsInfo.dhcp = 0
        } else if (NetworkUtils.isWifiNetwork()) {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            var dhcpInfo: DhcpInfo? = null
            if (wifiManager != null) {
                dhcpInfo = wifiManager.dhcpInfo
            }
            if (dhcpInfo != null) {
                try {
                    val dns1 = toInet4AddressReversed(dhcpInfo.dns1).getHostAddress()
                    if (dns1 != null) {
                        dhcpDnsInfo.dnsList.add(dns1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    val dns2 = toInet4AddressReversed(dhcpInfo.dns2).getHostAddress()
                    if (dns2 != null) {
                        dhcpDnsInfo.dnsList.add(dns2)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                dhcpDnsInfo.dhcp =
                    if (dhcpInfo.leaseDuration == 0) -1 else 1
            }
        }

        return dhcpDnsInfo
    }

    /**
     * True only when the exact string is contained in NetworkDiagnoseConfig.dnsBlackList; nothing
     * is parsed or normalised, so an address with a trailing space does not match.
     */
    fun isKnownDns(dnsAddress: String): Boolean {
        return NetworkDiagnoseConfig.dnsBlackList.contains(dnsAddress)
    }

    private fun getSystemDnsServers(): List<String> {
        val inetAddressList = ArrayList<String>()
        // ConnectivityManager link queries need ACCESS_NETWORK_STATE, so without that permission
        // an empty list is returned.
        if (!NetworkUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return inetAddressList
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = if (manager is ConnectivityManager) {
            manager
        } else {
            null
        }
        var p: LinkProperties? = null
        if (connectivityManager != null) {
            // With no active network the link properties come back null and the list stays empty;
            // addresses whose host string is null are skipped.
            p = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork())
        }
        if (p != null) {
            val dnsServers = p.getDnsServers()
            if (dnsServers != null) {
                for (addr in dnsServers) {
                    val hostAddress = addr.getHostAddress()
                    if (hostAddress != null) {
                        inetAddressList.add(hostAddress)
                    }
                }
            }
        }
        return inetAddressList
    }

    /**
     * Splits addr most significant byte first, so 0xC0A80101 gives 192.168.1.1. A 4-byte array
     * always yields an Inet4Address, so the cast holds.
     */
    private fun toInet4Address(addr: Int): Inet4Address {
        val quads = ByteArray(4)
        quads[0] = ((addr shr 24) and 0xFF).toByte()
        quads[1] = ((addr shr 16) and 0xFF).toByte()
        quads[2] = ((addr shr 8) and 0xFF).toByte()
        quads[3] = (addr and 0xFF).toByte()
        try {
            return InetAddress.getByAddress(quads) as Inet4Address
        } catch (e: UnknownHostException) {
            /* The address always has exactly 4 bytes */
            throw AssertionError()
        }
    }

    /**
     * DhcpInfo stores the first octet in the low byte, so the bytes are reversed first: 0x0101A8C0
     * becomes 0xC0A80101, which then gives 192.168.1.1.
     */
    private fun toInet4AddressReversed(addr: Int): Inet4Address {
        val reversed = Integer.reverseBytes(addr)
        return toInet4Address(reversed)
    }
}
