/*
 * Fetches remote custom configuration once per instance, stores it in per-app configs or in one
 * fallback config, and answers typed lookups with caller-supplied defaults. fetch() picks one of
 * two endpoints depending on whether the registry is unconfigured. Its async callback hands the
 * data map of a code-200 response to updateConfig as JSON text. Listeners added before the first
 * update are queued and run once, by updateConfig or by flushListeners, after every response or
 * failure; listeners added later run at once. The queue and the updated flag are both guarded by
 * synchronized(this).
 */
package com.netease.cloudmusic.core.customconfig

import android.util.Log
import urlfilter.UrlFilter
import app.customconfig.AppConfig
import app.customconfig.AppKeyAlias
import app.customconfig.ConfigApi
import app.customconfig.ConfigInterceptorRegistry
import app.customconfig.CustomConfigInterceptor
import app.customconfig.CustomConfigRegistry
import app.customconfig.CustomConfigReporter
import app.customconfig.CustomConfigStorage
import app.customconfig.ExtWhiteList
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import okhttp3.Interceptor
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomConfigImpl() : ICustomConfig {

    /**
     * Set before the request is sent, so any later call returns at once, even if that request
     * failed.
     */
    @Volatile
    private var fetched = false

    /**
     * Built on first use through ConfigServiceFactory, so the network service is looked up only
     * when fetch() first runs.
     */
    private val configService: ConfigApi by lazy(ConfigServiceFactory)

    private var appKeyAlias: AppKeyAlias? = null

    @Deprecated("请使用两个参数的构造函数")
    constructor(extWhiteList: ExtWhiteList?, appKeyAlias: AppKeyAlias?, vararg pairs: Pair<String, String>) : this(appKeyAlias, *pairs)

    /**
     * Registers the given pairs with CustomConfigRegistry and starts a reporter session keyed by
     * the current time in milliseconds; the no-argument constructor does neither.
     */
    constructor(appKeyAlias: AppKeyAlias?, vararg pairs: Pair<String, String>) : this() {
        CustomConfigRegistry.init(*pairs)
        CustomConfigReporter.setSessionId(System.currentTimeMillis())
    }

    /**
     * Fallback config used when the registry is unconfigured or has no default app key;
     * updateConfig fills it from the whole response data.
     */
    private var legacyAppCustomConfig = AppConfig(null, null)
    private val mListeners: MutableList<() -> Unit> = ArrayList()
    /**
     * Becomes true after the first update or fetch failure; from then on addListener calls
     * listeners directly instead of queuing them.
     */
    private var mUpdated = false

    /**
     * Reads the stored bucket text whatever appKey is; "42" gives 42, while a missing or
     * non-numeric value such as "4a" gives 0.
     */
    override fun getConfigBucket(appKey: String): Long {
        return CustomConfigStorage.getBucket()?.toLongOrNull() ?: 0
    }

    /**
     * The listener runs while the instance lock is held, so it blocks the fetch callbacks until it
     * returns.
     */
    override fun addListener(listener: () -> Unit) {
        synchronized(this) {
            if (!mUpdated) {
                mListeners.add(listener)
            } else {
                listener()
            }
        }
    }

    override fun fetch() {
        // Locking the check-and-set means that of several concurrent callers only one sends the
        // request.
        synchronized(this) {
            if (fetched) {
                return
            } else {
                fetched = true
            }
        }

        // When unconfigured, getConfig() is used and its data goes into the fallback config;
        // otherwise fetchConfigV2() is used and its data is split by app key.
        val configCall = if (CustomConfigRegistry.isUnconfigured) {
            configService.getConfig()
        } else {
            configService.fetchConfigV2()
        }

        configCall.enqueue(object : Callback<Map<String, Any>> {
            // Errors still release queued listeners, so callers waiting through addListener get
            // their callback.
            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                Log.e(TAG, "Get config failed cause exception", t)
                flushListeners()
            }

            override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                Log.i(TAG, "Get config response code: ${response.code()}")

                // on failure this holds the result of Log.e, so the map check below skips it
                val responseBody: Any = if (response.isSuccessful) {
                    response.body() ?: Log.e(TAG, "Get config failed cause null body")
                } else {
                    Log.e(TAG, "Get config failed cause response error")
                }

                (responseBody as? Map<*, *>)?.let { body ->
                    val code = (body["code"] as? Double)?.toInt()

                    // Only a Double code counts: 200.0 becomes 200 and passes, while a missing,
                    // integer or string code gives null and is logged as a failure.
                    if (code != 200) {
                        Log.e(TAG, "Get config failed, code: $code")
                    } else {
                        // A null or non-map data value is skipped; a map is turned back into JSON
                        // text through org.json before updateConfig parses it again.
                        body["data"]?.let { data ->
                            try {
                                (data as? MutableMap<*, *>)?.let {
                                    updateConfig(org.json.JSONObject(it).toString())
                                }
                            } catch (e: JSONException) {
                                Log.e(TAG, "Get config failed cause exception", e)
                            }
                        }
                    }
                }
                // Queued listeners run once the response is handled, unless updateConfig has
                // already run them, and are then dropped.
                flushListeners()
            }
        })
    }

    @Deprecated("", ReplaceWith("fetch()"))
    override fun init(music: Boolean) {
        fetch()
    }

    override fun clearConfig() {
        CustomConfigStorage.clear()
    }

    /**
     * Returns defaultValue when appKey has no registered config or when the config's lookup yields
     * null.
     */
    override fun <T> getAppCustomConfig(appKey: String, defaultValue: T, vararg keys: String): T {
        return CustomConfigRegistry.getConfig(appKey)?.getConfigValue(defaultValue, *keys) ?: defaultValue
    }

    /**
     * With no default app key the lookup falls back to the legacy config through
     * getCustomSettingConfig.
     */
    override fun <T> getMainAppCustomConfig(defaultValue: T, vararg keys: String): T {
        val defaultAppKey = CustomConfigRegistry.getDefaultAppKey()
        return if (defaultAppKey != null) {
            getAppCustomConfig(defaultAppKey, defaultValue, *keys)
        } else {
            getCustomSettingConfig(defaultValue, *keys)
        }
    }

    override fun getInterceptor(): Interceptor {
        return CustomConfigInterceptor()
    }

    override fun addBucketInterceptor(bucketInterceptor: UrlFilter) {
        ConfigInterceptorRegistry.addInterceptor(bucketInterceptor)
    }

    override fun removeBucketInterceptor(bucketInterceptor: UrlFilter) {
        ConfigInterceptorRegistry.removeInterceptor(bucketInterceptor)
    }

    /**
     * When appKey has no config, the callback runs at once on the calling thread with
     * defaultValue; otherwise its timing depends on getConfigValueAsync.
     */
    override fun <T> getAppCustomConfig(
        appKey: String,
        defaultValue: T,
        callback: (value: T) -> Unit,
        vararg keys: String
    ) {
        val config = CustomConfigRegistry.getConfig(appKey)
        if (config != null) {
            config.getConfigValueAsync(defaultValue, callback, *keys)
        } else {
            callback.invoke(defaultValue)
        }
    }

    override fun <T> getMainAppCustomConfig(
        defaultValue: T,
        callback: (value: T) -> Unit,
        vararg keys: String
    ) {
        CustomConfigRegistry.getDefaultAppKey()?.let {
            getAppCustomConfig(it, defaultValue, callback, *keys)
        } ?: run {
            legacyAppCustomConfig.getConfigValueAsync(defaultValue, callback, *keys)
        }
    }

    override fun <T> getCustomSettingConfig(defaultValue: T, vararg keys: String): T {
        return legacyAppCustomConfig.getConfigValue(defaultValue, *keys)
    }

    override fun <T> getCustomConfigByAlias(defaultValue: T, vararg keys: String): T {
        // With no keys there is nothing to look up, so the default is returned.
        if (keys.isEmpty()) {
            return defaultValue
        }
        // 以#分隔
        val parts = keys[0].split("#")
        if (parts.size == 3) {
            val aliasMajor = parts[0]
            val aliasMinor = parts[1]
            val realKey = parts[2]
        }
        // All keys, including the first one with its # separators, are passed unchanged to the
        // main-app lookup.
        return getMainAppCustomConfig(defaultValue, *keys)
    }

    private fun updateConfig(config: String) {
        try {
            val json = JSON.parseObject(config)
            // If the registry is unconfigured, the whole object updates the fallback config;
            // otherwise each top-level entry whose value is a JSON object updates the config
            // registered under that key, so {"a":{…},"b":1} updates only app a.
            if (CustomConfigRegistry.isUnconfigured) {
                legacyAppCustomConfig.update(json)
            } else {
                json.forEach {
                    val key = it.key
                    val value = it.value
                    if (key != null && value != null && value is JSONObject) {
                        CustomConfigRegistry.getConfig(key)
                            ?.update(value)
                    }
                }
            }

        } catch (e: Exception) {
            // A parse or update error is only logged; the listeners below still run.
            Log.e(TAG, "updateConfig error ${e.message}")
        }
        synchronized(this) {
            mUpdated = true
            mListeners.forEach {
                it.invoke()
            }
        }
    }

    /**
     * After the first run mUpdated stays true, so any later call only clears the list.
     */
    private fun flushListeners() {
        synchronized(this) {
            if (!mUpdated) {
                mUpdated = true
                mListeners.forEach {
                    it.invoke()
                }
            }
            mListeners.clear()
        }
    }

    companion object {

        private const val TAG = "CustomConfigImpl"

    }

}
