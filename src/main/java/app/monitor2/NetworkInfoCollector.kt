/*
 * Records the network type, proxy and VPN values on each collect. The two carrier keys are written
 * only while a mobile connection is reported; otherwise they are absent from the output.
 */
package app.monitor2

import app.util4.CarrierUtils
import app.util4.DeviceInfoUtils
import com.alibaba.fastjson.JSONObject
import network2.CharsetUtils

/**
 * 数据采集 - 网络信息
 */
internal class NetworkInfoCollector : InfoCollector {

    override fun init() {
        // 空实现
    }

    override fun collect(data: JSONObject) {
        // 网络状态
        data["netStatus"] = DeviceInfoUtils.getNetworkTypeName()
        // 运营商
        if (DeviceInfoUtils.isMobileConnected()) {
            data["carrierCode"] = CarrierUtils.carrierCode()
            data["carrier"] = CarrierUtils.carrierName()
        }
        // 代理
        data["proxy"] = CharsetUtils.proxy()
        // VPN
        data["vpn"] = CharsetUtils.vpn()
    }

    override fun destroy() {
        // 空实现
    }
}
