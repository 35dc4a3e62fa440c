/*
 * Holds preloaded API results in memory, grouped by identifier and then by URL key, and persists
 * each identifier's API URL list in preferences. Results are stored through the main thread and
 * polled on it, so the result map is read and written there.
 */
package com.netease.cloudmusic.core.webcache.api

import android.content.SharedPreferences
import androidx.annotation.MainThread
import app.AppContext
import com.netease.cloudmusic.core.webcache.vo.ApiResult
import org.json.JSONException
import org.json.JSONObject
import app.util4.SharedPreferenceProvider

internal class ApiCache {
    // identifier -> urlKey -> ApiResult
    private val entries: MutableMap<String, MutableMap<String, ApiResult>> = mutableMapOf()

    @MainThread
    fun pollResult(urlKey: String): ApiResult? {
        // Searches the maps of all identifiers, so a key matches whatever identifier stored it;
        // the first hit is removed and returned.
        entries.values.forEach { mapForIdentifier ->
            if (mapForIdentifier.containsKey(urlKey)) {
                return mapForIdentifier.remove(urlKey)
            }
        }
        return null
    }

    fun storeResult(identify: String, urlKey: String, result: ApiResult) {
        UrlUtils.runOnMainThread {
            val mapForIdentifier = entries[identify] ?: mutableMapOf<String, ApiResult>().also { entries[identify] = it }
            mapForIdentifier[urlKey] = result
        }
    }

    fun clearCache(identify: String) {
        entries.remove(identify)?.clear()
    }

    fun saveConfig(configJSON: JSONObject) {
        val editor = getPreferences().edit()
        // Each top-level key is saved with its array as a string. A key whose value is not an
        // array is logged and skipped, and the other keys are still saved.
        configJSON.keys().forEach { identifier ->
            try {
                val urlArrayJSON = configJSON.getJSONArray(identifier)
                editor.putString(identifier, urlArrayJSON.toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        editor.apply()
    }

    // mode 1 keeps the preferences in memory
    fun getPreferences(): SharedPreferences = SharedPreferenceProvider.getPreferencesWithMode("core_webcache_api", true)

    companion object
}
