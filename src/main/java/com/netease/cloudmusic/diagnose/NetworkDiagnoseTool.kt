package com.netease.cloudmusic.diagnose

import java.util.HashMap

class NetworkDiagnoseTool private constructor() {

    init {
        try {
            // Loaded once, when the lazy instance is first built; every external method below
            // relies on it.
            System.loadLibrary("network_diagnose")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * The default lazy is synchronized, so concurrent first calls still create only one
         * instance.
         */
        private val instanceHolder = lazy { NetworkDiagnoseTool() }
        val instance: NetworkDiagnoseTool by instanceHolder
    }

    /**
     * DNS 解析
     * @param domain 需要进行 DNS 解析的域名
     * @return 经过 DNS 解析得到的 IP 列表
     */
    external fun dns(domain: String): Array<String>

    /**
     * 批量查询 DNS 解析的列表
     * @param domain 需要进行 DNS 解析的域名列表
     * @return HashMap<domain, IpList> 经过 DNS 解析标记过后的域名及相应解析后的数组.
     */
    external fun queryDns(domain: List<String>): HashMap<String, Array<String>>

    /**
     * The defaults describe an unreachable host with no packets sent and no loss.
     */
    class PingResult {
        var result = false
        var resultInfo = ""
        var pingIp = ""
        var duration = 0L
        var totalPackets = 0
        var packetLossRate = 0.0
        var weakNetwork = false
    }
    /**
     * 判断网络连接状况
     * @param domain 需要判断网络连接的地址，可为 IP 亦可为域名
     * @return 网络是否可连通及耗时
     */
    external fun ping(domain: String): PingResult

    /**
     * Traceroute 同步抓包
     * @param domain 需要抓包的域名或 ip
     * @return 抓包结果
     */
    external fun traceroute(domain: String): Array<String>

    /**
     * 停止 Traceroute 同步抓包
     */
    external fun stopTraceroute()
}
