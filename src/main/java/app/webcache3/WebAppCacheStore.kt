/*
 * Persists per-app web cache data as JSON strings in one named SharedPreferences file, using Moshi
 * adapters. Each of the three kinds of data has a key built from the app key, and an empty app key
 * maps to a shared key without a prefix. Reads swallow any parse failure and return null or an
 * empty map. Saves use apply(), so a read made right afterwards already sees the new in-memory
 * value.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.IdleControlMeta
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage
import com.squareup.moshi.Types
import app.network.callback.MoshiFactory
import app.util4.SharedPreferenceProvider
import app.AppContext

object WebAppCacheStore {
    private val store by lazy {
        SharedPreferenceProvider.getNamedPreferences("web_app_cache")
    }

    fun getConfig(appKey: String, language: String, suffix: String): WebAppConfig? {
        // For example, appKey "shop" with suffix "_v2" gives "shop_config_v2", and an empty appKey
        // gives "config_v2"; saveConfig builds the key the same way.
        val key = if (appKey.isEmpty()) "config$suffix" else "${appKey}_config$suffix"
        val config = runCatching {
            val json = store.getString(key, "").orEmpty()
            MoshiFactory.getMoshi().adapter(WebAppConfig::class.java).fromJson(json)
        }.getOrNull()
        // A stored config in a different language is ignored, so a language switch reads as a
        // cache miss.
        return if (config?.language == language) {
            config
        } else {
            null
        }
    }

    fun getDownloadPackages(appKey: String): Map<String, WebAppPackage> {
        // Unlike the other keys, this one has no underscore (for example "shopdownloadCache");
        // saveDownloadPackages uses the same form.
        val key = if (appKey.isEmpty()) "downloadCache" else "${appKey}downloadCache"
        val webAppDownloadCache = runCatching {
            val json = store.getString(key, "").orEmpty()
            MoshiFactory.getMoshi().adapter<Map<String, WebAppPackage>>(
                Types.newParameterizedType(
                    Map::class.java,
                    String::class.java,
                    WebAppPackage::class.java
                )
            ).fromJson(json)
        }.getOrNull().orEmpty()
        return webAppDownloadCache
    }

    fun getIdleControl(appKey: String): IdleControlMeta? {
        val key = if (appKey.isEmpty()) "idleControl" else "${appKey}_idleControl"
        return runCatching {
            val json = store.getString(key, "") ?: ""
            // When nothing is stored, this returns null before any parsing is attempted.
            if (json.isEmpty()) {
                null
            } else {
                MoshiFactory.getMoshi().adapter(IdleControlMeta::class.java).fromJson(json)
            }
        }.getOrNull()
    }

    fun saveConfig(appKey: String, config: WebAppConfig, suffix: String) {
        val key = if (appKey.isEmpty()) "config$suffix" else "${appKey}_config$suffix"
        store.edit().putString(key, MoshiFactory.getMoshi().adapter(WebAppConfig::class.java).toJson(config)).apply()
    }

    fun saveDownloadPackages(appKey: String, downloadPackage: Map<String, WebAppPackage>) {
        val key = if (appKey.isEmpty()) "downloadCache" else "${appKey}downloadCache"
        // The map is written with a raw Map adapter, and getDownloadPackages reads it back with
        // the typed Map<String, WebAppPackage> adapter.
        store.edit().putString(key, MoshiFactory.getMoshi().adapter(Map::class.java).toJson(downloadPackage)).apply()
    }

    fun saveIdleControl(appKey: String, config: IdleControlMeta) {
        val key = if (appKey.isEmpty()) "idleControl" else "${appKey}_idleControl"
        store.edit().putString(key, MoshiFactory.getMoshi().adapter(IdleControlMeta::class.java).toJson(config)).apply()
    }
}
