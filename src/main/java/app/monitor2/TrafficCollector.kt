/*
 * Reports this app's received and sent bytes since the previous snapshot, which init takes first
 * and each collect takes after that. The whole delta is tagged mobile or wifi by the connection
 * seen at collect time. Any non-mobile state, including no connection, goes under the wifi keys.
 */
package app.monitor2

import android.net.TrafficStats
import app.util4.DeviceInfoUtils
import com.alibaba.fastjson.JSONObject
import app.AppContext

/**
 * 数据采集 - 流量
 *
 * 基于 UID 统计 Wifi / 移动网络的接收与发送字节数.
 */
internal class TrafficCollector : InfoCollector {

    private val uid: Int by lazy { AppContext.getApplication().applicationInfo.uid }
    private val wifiTraffic: TrafficInfo = TrafficInfo()
    private val mobileTraffic: TrafficInfo = TrafficInfo()
    private var lastSnapshot: TrafficInfo = TrafficInfo()

    override fun init() {
        // Without this baseline, the first collect reports the full counters. For example, a
        // counter at 1500 reports 1500 rather than the 500 gained after a 1000-byte init.
        lastSnapshot.rxBytes = TrafficStats.getUidRxBytes(uid)
        lastSnapshot.txBytes = TrafficStats.getUidTxBytes(uid)
    }

    override fun collect(data: JSONObject) {
        val snapshot = TrafficInfo(TrafficStats.getUidRxBytes(uid), TrafficStats.getUidTxBytes(uid))
        // 流量增量
        val rxExtra = snapshot.rxBytes - lastSnapshot.rxBytes
        val txExtra = snapshot.txBytes - lastSnapshot.txBytes
        lastSnapshot = snapshot
        // 流量分类
        if (DeviceInfoUtils.isMobileConnected()) {
            mobileTraffic.rxBytes += rxExtra
            mobileTraffic.txBytes += txExtra
            data["traffic_mobile_rx"] = rxExtra
            data["traffic_mobile_tx"] = txExtra
        } else {
            wifiTraffic.rxBytes += rxExtra
            wifiTraffic.txBytes += txExtra
            data["traffic_wifi_rx"] = rxExtra
            data["traffic_wifi_tx"] = txExtra
        }
    }

    override fun destroy() {
        wifiTraffic.reset()
        mobileTraffic.reset()
        // After destroy, a collect without a new init measures from zero again.
        lastSnapshot.reset()
    }

    private data class TrafficInfo(var rxBytes: Long = 0L, var txBytes: Long = 0L) {
        fun reset() {
            rxBytes = 0L
            txBytes = 0L
        }
    }
}
