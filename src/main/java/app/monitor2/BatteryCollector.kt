/*
 * Reads the battery level and charging state from an ACTION_BATTERY_CHANGED query made with no
 * receiver on each collect call. init and destroy do nothing, and no state is kept between calls.
 */
package app.monitor2

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.alibaba.fastjson.JSONObject
import com.netease.appcommon.RegisterReceiverUtils
import app.AppContext

/**
 *  数据采集 - 电池
 */
internal class BatteryCollector : InfoCollector {
    override fun init() {
        // 空实现
    }

    override fun collect(data: JSONObject) {
        // The returned Intent may be null, so both keys fall back: level to -1 and charging to
        // false.
        val batteryStatus = RegisterReceiverUtils.registerReceiver(
            AppContext.getApplication().applicationContext, null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // 电池电量
        data["batteryLevel"] = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        // 充电状态
        data["batteryCharging"] = batteryStatus?.let {
            // A full battery counts as charging, so a FULL status also gives true.
            val status = it.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        } ?: false
    }

    override fun destroy() {
        // 空实现
    }
}
