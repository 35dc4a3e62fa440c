/*
 * Resolves a link key to a URL string for the ILinkConfig service. Each lookup prefixes the key
 * with "link#" and asks ICustomConfig for a remote value, falling back to DefaultLinkConfig when
 * that value is empty. It then substitutes the first ${env...} placeholder and every ${name} query
 * placeholder. The vararg overloads pair their arguments into a map, and every lookup ends in
 * getUrlForKey.
 */
package com.netease.cloudmusic.core.link

import android.net.Uri
import android.util.Log
import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.ilink.ILinkConfig
import com.netease.cloudmusic.core.statistic.IStatistic
import app2.NetworkFacade
import app.request.EnvFormatter
import app.request.RequestParams
import app.util4.AppUtils
import app.util4.ToastUtils
import java.util.regex.Pattern

class LinkConfigImpl(private val defaultAppKey: String?, private val reportError: Boolean = true) : ILinkConfig {
    companion object {
        const val MODULE_NAME = "link"
        const val LINK_MSPM = "link_config_log"
        /**
         * The match is lazy, so in "a${env.x}b${c}" it stops at the first closing brace and
         * matches only "${env.x}".
         */
        const val ENV_FORMAT = "\\$\\{env.*?\\}"
        const val ERROR_MESSAGE = "没有找到默认文件配置，请确认打包流程正确"
    }

    private val customConfig = ServiceFacade.getService(ICustomConfig::class.java)

    // 将第一个 ${env...} 占位符替换为自定义值，没有自定义值时替换为应用域名
    private fun formatEnv(url: String, envCustom: EnvFormatter?): String {
        matcherEnv(url)?.let {
            // The substring drops the leading "${" and the trailing "}", so "${env.x}" passes
            // "env.x" to the formatter. A null formatter or a null result falls back to the app
            // domain.
            val env = envCustom?.format(it.substring(2, it.length - 1)) ?: NetworkFacade.getInstance().domainConfig.appDomain
            return url.replaceFirst(it, env)
        }
        return url
    }

    // 替换 url 中的 ${key} 占位符，未用到的参数按需追加为查询参数
    private fun formatQuery(url: String, query: Map<String, String>, isAppendIdleParams: Boolean): String {
        var rawUrl = url
        val idleParams = mutableMapOf<String, String>()
        query.forEach { param ->
            val nParams = "\${${param.key}}"
            if (rawUrl.contains(nParams)) {
                rawUrl = rawUrl.replace(nParams, Uri.encode(param.value, null))
            } else {
                // Unmatched parameters are appended as query parameters when isAppendIdleParams is
                // set. For example, {id=5, from=home} on "a/song/${id}" gives
                // "a/song/5?from=home".
                idleParams[param.key] = param.value
            }
        }
        if (isAppendIdleParams && idleParams.isNotEmpty()) {
            val builder = Uri.parse(rawUrl).buildUpon()
            idleParams.forEach { param ->
                builder.appendQueryParameter(param.key, param.value)
            }
            rawUrl = builder.toString()
        }
        return rawUrl
    }

    private fun getDefaultUrl(key: String): String {
        return DefaultLinkConfig.getConfigValue(key)
    }

    private fun getModuleKey(key: String): String {
        // "vip" becomes "link#vip", and the same namespaced key is used for the remote and the
        // default lookups.
        return "$MODULE_NAME#$key"
    }

    private fun getRemoteUrl(appKey: String?, key: String): String {
        return if (appKey == null) {
            customConfig.getCustomSettingConfig("", key)
        } else {
            customConfig.getAppCustomConfig(appKey, "", key)
        }
    }

    private fun getUrl(appKey: String?, key: String): String {
        val moduleKey = getModuleKey(key)

        var ret = getRemoteUrl(appKey, moduleKey)
        // Only an empty remote value triggers the bundled default.
        if (ret == "") {
            ret = getDefaultUrl(moduleKey)
        }

        // An unresolved key shows a toast in debuggable builds. Otherwise it is logged and
        // reported as a dev BI event, unless reportError is false.
        if (ret == "" && reportError) {
            if (AppUtils.isDebuggable()) {
                ToastUtils.show("没有找到默认文件配置，请确认已在后台配置")
            } else {
                Log.e(LINK_MSPM, ERROR_MESSAGE)
                ServiceFacade.getService(IStatistic::class.java).logDevBI(
                    LINK_MSPM,
                    "appKey", appKey ?: "",
                    "key", key, "message",
                    ERROR_MESSAGE
                )
            }
        }

        return ret
    }

    private fun getUrlForKey(
        appKey: String?,
        key: String,
        paramMap: Map<String, String>,
        envCustom: EnvFormatter?,
        isAppendIdleParams: Boolean = true
    ): String {
        return formatQuery(formatEnv(getUrl(appKey, key), envCustom), paramMap, isAppendIdleParams)
    }

    private fun matcherEnv(url: String): String? {
        // Only the first match is returned, so at most one env placeholder per URL is substituted.
        val matcher = Pattern.compile(ENV_FORMAT).matcher(url)
        if (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            return url.substring(start, end)
        }
        return null
    }

    /**
     * RequestParams carries the appKey, the query map, the env formatter and the append flag.
     */
    override fun urlStringForConfig(key: String, config: RequestParams): String {
        return getUrlForKey(
            config.appKey,
            key,
            config.query,
            config.envCustom,
            config.isAppendIdleParams
        )
    }

    override fun urlStringForKeyByAppKey(appKey: String, key: String, vararg query: String): String {
        return urlStringForKeyByAppKey(appKey, key, envCustom = null, query = query)
    }

    override fun urlStringForKey(key: String, vararg query: String): String {
        return urlStringForKey(key, envCustom = null, query = query)
    }

    override fun urlStringForKey(key: String, envCustom: EnvFormatter?, vararg query: String): String {
        // Arguments must come in name/value pairs. An odd count such as ("id","5","from") throws
        // in debuggable builds and returns an empty string otherwise.
        if (query.size % 2 != 0) {
            return if (AppUtils.isDebuggable()) {
                throw InvalidQueryException()
            } else {
                ""
            }
        }
        val paramMap = mutableMapOf<String, String>()
        // query[i] is the name and query[i + 1] its value, and a repeated name keeps its last
        // value.
        for (i in query.indices step 2) {
            paramMap[query[i]] = query[i + 1]
        }

        // This uses the constructor's appKey, which may be null and so selects the general custom
        // setting.
        return getUrlForKey(defaultAppKey, key, paramMap, envCustom)
    }

    override fun urlStringForKeyByAppKey(
        appKey: String,
        key: String,
        envCustom: EnvFormatter?,
        vararg query: String
    ): String {
        // This applies the same pairing check as urlStringForKey but resolves under the caller's
        // appKey.
        if (query.size % 2 != 0) {
            return if (AppUtils.isDebuggable()) {
                throw InvalidQueryException()
            } else {
                ""
            }
        }
        val paramMap = mutableMapOf<String, String>()
        for (i in query.indices step 2) {
            paramMap[query[i]] = query[i + 1]
        }

        return getUrlForKey(appKey, key, paramMap, envCustom)
    }

    override fun urlStringForKey(key: String, query: Map<String, String>): String {
        return urlStringForKey(key, envCustom = null, query = query)
    }

    override fun urlStringForKey(key: String, envCustom: EnvFormatter?, query: Map<String, String>): String {
        return getUrlForKey(defaultAppKey, key, query, envCustom)
    }

    override fun urlStringForKeyByAppKey(appKey: String, key: String, query: Map<String, String>): String {
        return urlStringForKeyByAppKey(appKey, key, envCustom = null, query = query)
    }

    override fun urlStringForKeyByAppKey(
        appKey: String,
        key: String,
        envCustom: EnvFormatter?,
        query: Map<String, String>
    ): String {
        return getUrlForKey(appKey, key, query, envCustom)
    }
}
