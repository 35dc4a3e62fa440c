/*
 * Copies the device model and the release string, prefixed with "Android ", into the JSON object
 * on each collect. Nothing is held between calls.
 */
package app.monitor2

import android.os.Build
import com.alibaba.fastjson.JSONObject

/**
 * 数据采集 - 设备信息
 */
internal class DeviceInfoCollector : InfoCollector {

    override fun init() {
        // 空实现
    }

    override fun collect(data: JSONObject) {
        // 设备型号
        data["model"] = Build.MODEL
        // 系统版本
        data["os"] = "Android " + Build.VERSION.RELEASE
    }

    override fun destroy() {
        // 空实现
    }
}
