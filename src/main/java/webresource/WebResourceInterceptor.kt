/*
 * Serves WebView resource requests from files found through WebResCache. A URL is mapped to a
 * cache path, a caller-supplied lambda opens the file, and the result is wrapped in a
 * WebResourceResponse with a guessed MIME type and wildcard CORS headers. A null result tells the
 * caller to load the resource normally.
 */
package webresource

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.InputStream
import web.cache.WebResCache

class WebResourceInterceptor(private val cache: WebResCache) {

    /**
     * Asks the platform table first, and falls back to the small map below. For "a/b.js?v=1" the
     * extension is "js", and the map gives "application/javascript" if the platform has no entry.
     */
    private fun guessMimeType(path: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: mimeTypes[extension];
    }

    private fun buildResponse(url: String, block: (String) -> InputStream?): WebResourceResponse? {
        val uri = Uri.parse(url);
        val uriPath = uri.path ?: return null;
        if (uriPath.endsWith(".html") && url.contains("pageforceonline")) {
            //跳过所有的连上线的html文件
            return null;
        }
        // Returns null when the cache has no directory for this URL, so uncached resources are not
        // intercepted.
        val path = cache.findResourceDir(url) ?: return null
        return block.invoke(path)
            ?.let { stream ->
                (guessMimeType(url) ?: guessMimeType(path))?.let {
                    WebResourceResponse(it, "UTF-8", stream).apply {
                        responseHeaders = hashMapOf(
                            Pair("Access-Control-Allow-Origin", "*"),
                            Pair("Access-Control-Allow-Methods", "*"),
                            Pair("Access-Control-Expose-Headers", "*")
                        );
                    }
                }
            }
    }

    /**
     * interceptBundle opens the file inside the named bundle, and interceptUrl opens a common
     * file. Both share the same checks in buildResponse.
     */
    fun interceptBundle(bundle: String?, url: String?): WebResourceResponse? {
        if (bundle == null || url == null) {
            return null;
        }
        return this.buildResponse(url) {
            this.cache.files.openAppFile(bundle, it)
        }
    }

    fun interceptUrl(url: String?): WebResourceResponse? {
        if (url == null) {
            return null;
        }
        return this.buildResponse(url) {
            this.cache.files.openCommonFile(it)
        }
    }

    companion object {
        private val mimeTypes = mapOf(
            "glb" to "model/gltf-binary",
            "js" to "application/javascript",
        )
    }
}
