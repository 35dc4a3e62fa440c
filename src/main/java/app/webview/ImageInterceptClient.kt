/*
 * Serves WebView image requests through the Fresco pipeline. URLs that match a configured regex,
 * and file or content URLs whose extension maps to an image MIME type, are answered with the
 * fetched bytes; all other requests return null and load normally. Each intercepted request blocks
 * the calling thread in runBlocking until loadImageStream resumes.
 */
package app.webview

import android.net.Uri
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.config4.WebLogger
import app.config4.WebViewConfig
import kotlinx.coroutines.runBlocking

import java.io.InputStream

class ImageInterceptClient constructor(
    private val config: WebViewConfig,
) : WebViewClient() {

    /**
     * The regex is built on first use from config.defaultTitle, and containsMatchIn matches
     * anywhere in the URL.
     */
    private val urlRegex: Regex by lazy {
        Regex(config.defaultTitle)
    }

    private fun fetchImageStream(view: WebView, url: String): InputStream? {
        return runBlocking { loadImageStream(view, url) }
    }

    private fun interceptImage(
        view: WebView,
        url: String,
        mimeType: String?,
    ): WebResourceResponse? {
        WebLogger.debugLog("interceptImage, url = $url, mimeType = $mimeType")
        // A null or empty MIME type, or a null stream from the fetch, yields null, so the WebView
        // loads the URL itself.
        return mimeType?.takeIf {
            it.isNotEmpty()
        }?.let {
            fetchImageStream(view, url)
        }?.let { imageStream ->
            WebResourceResponse(mimeType, "UTF-8", imageStream).apply {
                // Wildcard CORS headers let pages from any origin read served non-local images;
                // file and content images get no CORS headers.
                responseHeaders = if (Uri.parse(url).scheme.let { it == "file" || it == "content" }) {
                    hashMapOf<String, String>()
                } else {
                    hashMapOf(
                        "Access-Control-Allow-Origin" to "*",
                        "Access-Control-Allow-Methods" to "*",
                        "Access-Control-Expose-Headers" to "*",
                    )
                }
            }.also {
                WebLogger.debugLog("foundImage, url = $url, mimeType = $mimeType")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        if (url != null && view != null) {
            // A regex match is intercepted for any scheme, but only when getMimeType finds a type.
            if (urlRegex.containsMatchIn(url)) {
                interceptImage(view, url, getMimeType(url))
            } else {
                val uri = Uri.parse(url)
                if (uri.scheme == "file" || uri.scheme == "content") {
                    // 允许文件 uri 访问本地资源
                    val mimeType = getMimeType(url)
                    if (mimeType?.startsWith("image") == true) {
                        interceptImage(view, url, mimeType)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } else {
            null
        }
}
