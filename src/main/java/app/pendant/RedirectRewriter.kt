/*
 * Routes a URL through a configured redirect URL unless it matches a whitelist regex, appending
 * the original URL, a timestamp and its signature. Configuration comes from the app custom config
 * for an app key and config key, or from a JSON object directly. An optional transformer can map
 * redirectKey to a different redirect URL, and an optional logger records each decision.
 * rewriteSafely is the entry point and never throws.
 */
package app.pendant

import android.net.Uri
import app.ServiceLocator
import app.util4.CrashLogUtils
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import java.util.regex.Pattern

class RedirectRewriter {
    /**
     * Each field ends up null when reading it from the JSON throws; a null string value is turned
     * into an empty one.
     */
    private val redirectUrl: String?
    private val redirectKey: String?
    private val whiteList: List<String>?
    private var urlTransformer: ((String) -> String?)? = null
    private var logger: ((String) -> Unit)? = null

    constructor(appkey: String, configKey: String) : this(
        ServiceLocator.getService(ICustomConfig::class.java)
            .getAppCustomConfig(appkey, JSONObject(), configKey)
    )

    internal constructor(json: JSONObject) {
        redirectUrl = runCatching { json.getString("redirectUrl") ?: "" }.getOrNull()
        redirectKey = runCatching { json.getString("redirectKey") ?: "" }.getOrNull()
        whiteList = runCatching { json.getJSONArray("regexWhiteList")?.map { it as? String ?: "" } }
            .getOrNull()
    }


    private fun rewriteUrl(input: String): String {
        // With no redirectKey, or a transformer that is unset or returns empty for it, the
        // configured redirectUrl is used; otherwise the transformer's result is used.
        val finalUrl: String? = when {
            redirectKey.isNullOrEmpty() -> redirectUrl
            (urlTransformer?.invoke(redirectKey)).isNullOrEmpty() -> redirectUrl
            else -> urlTransformer?.invoke(redirectKey!!)
        }
        // With no redirect target the input is returned unchanged.
        if (finalUrl.isNullOrEmpty()) {
            return input
        }
        // Pattern.matches requires the whole input to match the regex, not just a substring.
        val whiteUrl = whiteList?.find { Pattern.matches(it, input) }
        if (whiteUrl != null) {
            logger?.invoke("url $input is white")
            return input
        }
        val uri = Uri.parse(finalUrl)
        // One timestamp is both sent and signed, so the two parameters always agree.
        val timestamp = System.currentTimeMillis()
        val out = uri.buildUpon()
            .appendQueryParameter("url", input)
            .appendQueryParameter("", timestamp.toString())
            .appendQueryParameter("", NeteaseMusicUtils.sign(timestamp.toString()))
            .build().toString()
        logger?.invoke("url $input redirect to $out")
        return out
    }

    fun rewriteSafely(target: String?): String {
        var input = target ?: ""
        try {
            // Any throwable, such as an invalid whitelist regex, is logged and the input returned
            // as is; a null target becomes an empty string.
            input = rewriteUrl(input)
        } catch (throwable: Throwable) {
            // error not throw to crash
            throwable.printStackTrace()
            logger?.invoke("url $input, throw exception: ${CrashLogUtils.buildErrorReport(throwable)}")
        }
        return input
    }

    fun setUrlTransformer(transform: ((String) -> String?)?) {
        urlTransformer = transform
    }

    fun setLogger(log: ((String) -> Unit)?) {
        logger = log
    }
}
