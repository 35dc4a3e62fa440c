package config

import app.ServiceFacade
import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * The server-side custom config of the app, read by "module#name" keys, e.g.
 * "perf#needApiMonitor". The value comes from the registered ICustomConfig; until that service is
 * registered, or when it has no value for the key, defaultValue is returned.
 */
object ConfigStore {

    @JvmStatic
    operator fun <T> get(key: String, defaultValue: T): T {
        val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return defaultValue
        return try {
            customConfig.getMainAppCustomConfig(defaultValue, key) ?: defaultValue
        } catch (e: RuntimeException) {
            defaultValue
        }
    }

    /**
     * True when accId is one of the ids in the "global#officialAccountList" array; an absent list
     * gives false.
     */
    @JvmStatic
    fun isInOfficialAccountList(accId: String): Boolean {
        return get("global#officialAccountList", JSONArray()).contains(accId)
    }
}
