/*
 * Stores and fetches intelligent-scheduling data. The smart config, its update time and the last
 * direct-preload timestamp live in preferences from PrefsProvider. The direct-preload and manual
 * configs come from the main app custom config. The global and user preload strategies are
 * requested from the network. The JSON getters fall back to "{}" when a source is missing.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import android.content.SharedPreferences

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.reactnative.execute

import org.json.JSONObject

import rn.prefs.PrefsProvider

import app.ServiceFacade

//智能调度数据存储类
@PublishedApi
internal class RNIxdaRaStore {
    companion object {
        private const val SP_SMART_CONFIG_KEY = "smart_config_key"
        private const val SP_UPDATE_DATE_KEY = "update_date_key"
        private const val SP_DIRECT_DATE_KEY = "direct_date_key"
        private const val CUSTOM_CONFIG_DIRECT_KEY = "rnBundle#directPreloadConfig"
        private const val CUSTOM_CONFIG_MANUAL_KEY = "rnBundle#manualConfig"
    }

    private val preferences: SharedPreferences = PrefsProvider.getPreferences()

    /**
     * Clears every key in this preferences file, not only the ones named here.
     */
    fun clearPreferences() {
        preferences.edit().clear().apply()
    }

    /**
     * Holds milliseconds since the epoch as written by saveDirectDate, or 0 if it was never saved.
     */
    fun getDirectDate() = preferences.getLong(SP_DIRECT_DATE_KEY, 0L)

    fun getGlobalPreload(): String {
        return requestReferPreload("global")
    }

    fun getDirectPreloadConfig(): String {
        return ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig("{}", CUSTOM_CONFIG_DIRECT_KEY)
            ?: "{}"
    }

    fun getManualConfig(): String {
        return ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig("{}", CUSTOM_CONFIG_MANUAL_KEY)
            ?: "{}"
    }

    fun getSmartConfig(): String {
        return preferences.getString(SP_SMART_CONFIG_KEY, "{}") ?: "{}"
    }

    fun getUpdateDate() = preferences.getString(SP_UPDATE_DATE_KEY, "")

    fun getUserPreload(): String {
        return requestReferPreload("user")
    }

    fun saveDirectDate() {
        preferences.edit().putLong(SP_DIRECT_DATE_KEY, System.currentTimeMillis()).apply()
    }

    /**
     * Both values go in one edit, so they are applied together. Apply updates memory at once and
     * writes to disk in the background.
     */
    fun saveSmartConfig(configStr: String, timeStr: String) {
        preferences.edit().putString(SP_SMART_CONFIG_KEY, configStr)
            .putString(SP_UPDATE_DATE_KEY, timeStr)
            .apply()
    }

    /**
     * 获取数据
     * @param type String
     * @return String
     */
    private fun requestReferPreload(type: String): String {
        val params = mapOf("strategyType" to type)
        try {
            val strategy =
                ServiceFacade.get(INetworkService::class.java)?.apiRetrofit?.create(RNIxdaRaApi::class.java)
                    ?.fetchRNSmartData(params)?.execute<Array<RNSmartData>>()?.firstOrNull()
            // Takes the first returned record, parses its strategy JSON and returns only its
            // referPreload object. A null at any step yields "{}". A parse error or missing key is
            // caught below and also yields "{}".
            return strategy?.getStrategyJson()?.let {
                JSONObject(it).getJSONObject("referPreload").toString()
            } ?: "{}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "{}"
    }

}
