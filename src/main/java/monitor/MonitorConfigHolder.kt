/*
 * Resolves the monitor configuration from the main app's custom config once, on the first
 * getMonitorConfig call, and returns that same instance afterwards.
 */
package monitor

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.perf.MonitorConfig
import app.ServiceFacade

/**
 * 功能描述：读取主应用自定义配置中的监控配置（monitor#config），解析失败时使用默认配置
 *
 */
object MonitorConfigHolder {

    private fun resolveConfig(): MonitorConfig {
        val customConfigStr = ServiceFacade.getService(ICustomConfig::class.java)
            .getMainAppCustomConfig(JSONObject(), "monitor#config")
        val monitorConfig = JSON.parseObject(customConfigStr.toString(), MonitorConfig::class.java)

        // A null parse result falls back to a default MonitorConfig.
        return monitorConfig ?: MonitorConfig()
    }

    private val configLazy = lazy { resolveConfig() }

    fun getMonitorConfig(): MonitorConfig {
        return configLazy.value
    }
}
