/*
 * Helpers shared by the web-cache tests. fetchFromPage opens a page in the app's web view and
 * sends it one bridge request the way a page's prompt() reaches the app. It then polls the loaded
 * URL for up to 60 seconds until the answer for sequence 9 appears. tarGz builds the package bytes
 * that the tests publish to the backend.
 */
package media

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import backend.BackendServer
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import org.kamranzafar.jtar.TarEntry
import org.kamranzafar.jtar.TarHeader
import org.kamranzafar.jtar.TarOutputStream
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens a web page (laike://nlk/openurl) that asks the bridge for the resource package [resId]
 * (webCache.fetch) and returns the bridge's answer to the page.
 */
fun fetchFromPage(server: BackendServer, resId: String): String {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).clearNextStartedActivities()
    val page = "http://${server.host()}/h5/gift.html"
    KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
    shadowOf(Looper.getMainLooper()).idle()
    val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    var webView: WebView? = null
    // This loop has no deadline and spins until a WebView is attached.
    while (webView == null) {
        shadowOf(Looper.getMainLooper()).idle()
        webView = findWebView(activity.window.decorView)
    }
    // The JSON carries the method, its params and seq 9, which the answer echoes.
    shadowOf(webView).webChromeClient!!.onJsPrompt(webView, page,
        """{"method":"webCache.fetch","params":{"resId":"$resId"},"seq":9}""", "", null)
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(webView).lastLoadedUrl ?: ""
        // The answer is delivered as a loaded URL that calls MNBCallback with the request's seq.
        if (answer.contains("MNBCallback(9,")) return answer
        Thread.sleep(20)
        // A collection may come while the package loads; the answer must still arrive.
        System.gc()
    }
    // error throws IllegalStateException once the 60 seconds are spent.
    error("the page got no answer")
}

private fun findWebView(v: View): WebView? {
    if (v is WebView) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) findWebView(v.getChildAt(i))?.let { return it }
    return null
}

/** A gzipped tar holding the given text files. */
fun tarGz(files: Map<String, String>): ByteArray {
    val bytes = ByteArrayOutputStream()
    // use closes the tar stream and with it the gzip stream, which writes the gzip trailer before
    // toByteArray is read.
    TarOutputStream(GZIPOutputStream(bytes)).use { tar ->
        for ((name, text) in files) {
            val data = text.toByteArray()
            // The modification time is in seconds, false marks a file rather than a directory, and
            // 420 is 0644 in octal.
            tar.putNextEntry(TarEntry(TarHeader.createHeader(name, data.size.toLong(), System.currentTimeMillis() / 1000, false, 420)))
            tar.write(data)
        }
    }
    return bytes.toByteArray()
}
