/*
 * Holds one web app entry read from JSON through a Moshi-generated adapter, plus shared string
 * constants for cache strategies and preload types. After parsing, setUp fills in the key, id and
 * developer name. It then passes this instance and the URL provider down to each package and to
 * the loading info.
 */
package com.netease.cloudmusic.live.webcache.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class WebApp(
    var id: String = "",
    var name: String = "",
    var devName: String = "",
    val matchMode: String = "",
    val domains: List<String>,
    val loadingInfo: LoadingInfo?,
    val isCommon: Boolean?,
    //网络返回的可能为空
    val cacheStrategy: String? = CACHE_FIRST,
    val packages: List<WebAppPackage>?,
    val conditionControl: ConditionControl?,
    val apiConfig: Map<String, List<WebApiConfigItem>> = emptyMap(),
) : Serializable, INoProguard {

    /**
     * These properties live outside the constructor, so the data class equals, hashCode and copy
     * ignore them.
     */
    var extra:  WebConfigExtra ? = null
    var projectId: Int = 0
    var appKey = ""
    var domain = ""
    var resType = "webApp"

    var env = 1

    /**
     * Only constructor properties are printed; extra, appKey, env and the other body fields are
     * left out.
     */
    override fun toString(): String {
        return "WebApp(id=$id, name=$name, devName=$devName, matchMode=$matchMode, domains=$domains, loadingInfo=$loadingInfo, isCommon=$isCommon, cacheStrategy=$cacheStrategy, packages=$packages, conditionControl=$conditionControl, apiConfig=$apiConfig)"
    }

    fun setUp(appKey: String, webAppName: String, language: String, urlProvider: UrlProvider) {
        this.appKey = appKey
        // The language and name are joined by an underscore, so "en" and "home" give "en_home",
        // and an empty language gives "_home".
        id = "${language}_$webAppName"
        devName = webAppName
        // The id and devName are assigned before this loop, so each package receives an instance
        // that already carries them.
        packages?.forEach {
            it.setUp(appKey, language, this, urlProvider)
        }
        loadingInfo?.setUp(urlProvider)
    }


    companion object {
        const val NETWORK_FIRST = "NetworkFirst"

        const val CACHE_FIRST = "CacheFirst"

        const val NETWORK_ONLY = "NetworkOnly"

        const val CACHE_ONLY = "CacheOnly"
        private const val serialVersionUID: Long = -90000001
    }
}

const val WEB_APP = "webApp"

const val EXTRA_KEY_VERSION = "keyVersion"

const val TYPE_KEY_VERSION = "keyVersionType"

const val PRELOAD_TYPE_RPC = "RPC"
const val PRELOAD_TYPE_API = "API"
const val PRELOAD_TYPE_IMAGE = "IMAGE"

const val DYNAMIC_SO = "dynamicSo"

const val PRELOAD_TYPE_QUERY = "QUERY"
