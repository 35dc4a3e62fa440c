/*
 * Router interceptor that puts a language value into web and component URIs before routing
 * continues. When such a URI's text lacks "language", intercept appends a language query
 * parameter. Otherwise it replaces the first ${language…} placeholder through
 * replaceLanguagePlaceholder. Both paths get the value from FrontLanguageFormatter, and every
 * request, matched or not, continues through callback.onNext.
 */
package language.router

import android.net.Uri
import android.util.Log
import app.request.EnvFormatter
import com.netease.appservice.language.Language
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import java.util.regex.Pattern

/**
 * LanguageUriConverter
 * <p>
 * 为url添加language参数
 */
class LanguageUriConverter : UriInterceptor {

    private val formatter = FrontLanguageFormatter()

    /**
     * The lazy match stops at the first closing brace, so "${language}" or "${languageCode}" match
     * as a whole.
     */
    private val languagePattern = "\\$\\{language.*?\\}"

    override fun intercept(request: UriRequest, callback: UriCallback) {

        val uri = request.uri

        val urlString = uri.toString()

        val component = uri.getQueryParameter("component")

        // The check scans the whole string, so "language" anywhere, even in a path such as
        // /language-guide, sends the URI to the placeholder branch instead.
        if ((!component.isNullOrEmpty() || urlString.startsWith("http")
                    || urlString.startsWith("https")) && !uri.toString().contains("language")
        ) {
            Log.d("LanguageUriConverter", "uri:$uri")
            val newUri = uri.buildUpon()
                .appendQueryParameter("language", formatter.format("")).build()
            request.setUri(newUri)
        } else if ((!component.isNullOrEmpty() || urlString.startsWith("http")
                    || urlString.startsWith("https"))
        ) {
            val toString = uri.toString()
            // With no placeholder the URL comes back unchanged and is parsed again.
            val url = replaceLanguagePlaceholder(toString)
            val parse = Uri.parse(url)
            request.setUri(parse)
        }
        callback.onNext()
    }

    fun replaceLanguagePlaceholder(url: String): String {
        val placeHolder = findLanguagePlaceholder(url) ?: return url

        // Strips the leading "${" and trailing "}", e.g. "${language}" becomes "language".
        val attr = placeHolder.substring(2, placeHolder.length - 1)

        val language = formatter.format(attr)

        // This replacement is literal, not a regex, and later placeholders stay as they are.
        return url.replaceFirst(placeHolder, language)
    }

    private fun findLanguagePlaceholder(url: String): String? {
        val pattern = Pattern.compile(languagePattern)
        val matcher = pattern.matcher(url)

        if (matcher.find()) {
            return url.substring(matcher.start(), matcher.end())
        }

        return null
    }

    class FrontLanguageFormatter internal constructor() : EnvFormatter {
        override fun format(formatEnv: String): String {
            // zh-TW is sent as zh-HK; any other front language passes through unchanged.
            return if (Language.front == "zh-TW") "zh-HK" else Language.front
        }
    }
}
