/*
 * Captures one HTTP attempt for monitoring. At construction it reads the current network type,
 * carrier name and wall-clock time from NetworkStatus, and stores them with the given url, host,
 * error and success flag. toString renders these values for logs.
 */
package com.netease.cloudmusic.network.deteck.monitor

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.cronet.NetworkStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HttpRecord(url: String, host: String, var error: Exception?, var success: Boolean) : INoProguard {
    var networkType = "other"
    var operator = "unknown"
    var url = ""
    var host = ""
    var time = ""

    init {
        val status = NetworkStatus
        // Wifi is checked first, so if both wifi and cellular report true the record says "wifi".
        if (status.isWifi()) {
            networkType = "wifi"
        } else {
            if (status.isCellular()) {
                networkType = "cellular"
            } else {
                networkType = "other"
            }
        }
        time = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date())
        operator = status.operatorName()
        this.url = url
        this.host = host
    }

    override fun toString(): String {
        return "HttpRecord(networkType='$networkType', operator='$operator', url='$url', error=$error, success=$success, time=$time)"
    }
}
