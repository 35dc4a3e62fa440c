/*
 * Sends login events to the monitor service at full sampling. Each call stamps the event with a
 * formatted time and epoch milliseconds, lets the caller's block add or overwrite fields, then
 * logs the map under the LoginMonitor name.
 */
package login.core

import com.netease.cloudmusic.monitor.Monitor
import monitor.LoginLogger
import sampling.RateSampler2
import app.ServiceFacade
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * 登录监控
 */
object LoginMonitor : LoginLogger {


    /**
     * Loginmonitor 是全量上报
     */
    private var sampleRate: Double = 1.0

    /**
     * @param block 填充上报字段
     */
    override fun log(block: (MutableMap<String, Any?>) -> Unit) {
        val monitor = ServiceFacade.get(Monitor::class.java)
        // Without a registered monitor service the event is dropped silently and the block never
        // runs.
        if (monitor == null) {
            return
        }
        if (monitor.getSampler("LoginMonitor") == null) {
            // The sampler is installed only once, on the first call that finds none registered.
            monitor.setSampler("LoginMonitor", RateSampler2(sampleRate))
        }
        val map = HashMap<String, Any?>()
        val currentTimeMillis = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val format = simpleDateFormat.format(Date(currentTimeMillis))
        map["formatTime"] = format
        map["timeStamp"] = currentTimeMillis
        block.invoke(map)

        monitor.log("LoginMonitor", 1, map)
    }

}
