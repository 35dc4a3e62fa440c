/*
 * Loads the bundled default_link_config.json asset on an IO coroutine and serves string values
 * from its "data" object. Until startLoad has run, every lookup returns an empty string. While the
 * load is active, a lookup blocks until it finishes. After that, lookups read the cached object
 * directly.
 */
package com.netease.cloudmusic.core.link

import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject

object DefaultLinkConfig {

    /**
     * This holds the parsed "data" object and is written just before the load completes. It stays
     * null if the asset could not be opened or parsed.
     */
    @Volatile
    private var loadingJob: JSONObject? = null

    @Volatile
    private var defaultConfig: Deferred<JSONObject?>? = null

    fun getConfigValue(key: String): String {
        return try {
            // A Deferred that is no longer active is skipped here, so lookups after the load read
            // loadingJob without blocking.
            defaultConfig?.takeIf {
                it.isActive
            }?.let {
                // 默认配置仍在加载时阻塞等待加载结果
                runBlocking {
                    defaultConfig?.await()?.optString(key) ?: ""
                }
            } ?: loadingJob?.optString(key) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    // 异步读取 assets 中的默认链接配置
    fun startLoad() {
        defaultConfig = GlobalScope.async(Dispatchers.IO) {
            val sb = StringBuilder()
            // If the asset fails to open, the reader is null and nothing is read. Parsing the
            // empty text then throws, so the result is null.
            val fileReader = try {
                BufferedReader(InputStreamReader(AppContext.getInstance().assets.open("default_link_config.json")))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            try {
                var line: String? = fileReader?.readLine()
                while (line != null) {
                    sb.append(line)
                    line = fileReader?.readLine()
                }
            } finally {
                fileReader?.close()
            }
            var result: JSONObject? = null
            try {
                result = JSONObject(sb.toString()).getJSONObject("data")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadingJob = result
            return@async loadingJob
        }
    }
}
