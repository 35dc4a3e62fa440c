/*
 * Initializes the monitor, then registers one sampler with rate 1.0 for both the cold launch time
 * and module launch monitor names.
 */
package app.monitor

import com.netease.cloudmusic.monitor.impl.MonitorImpl

/**
 * 统计相关
 */
fun init(){
    //采样率
    sampling.RateSampler2().apply {
        setRate(1.0)
        MonitorImpl.init()
        MonitorImpl.getInstance().initDeviceIdAfterPermission()
        MonitorImpl.getInstance().setSampler("cold_launch_time", this)
        MonitorImpl.getInstance().setSampler("module_launch_monitor", this)

    }

}
