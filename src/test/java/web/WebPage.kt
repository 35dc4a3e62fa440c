package web

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.netease.appcommon.webview.WebViewActivity
import com.netease.appservice.router.KRouter
import com.sankuai.waimai.router.core.UriRequest
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Follows laike://nlk/openurl?url=PAGE as a link would and returns the web screen with its WebView. */
fun openWebPage(page: String): Pair<Activity, WebView> {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).clearNextStartedActivities()
    KRouter.route(UriRequest(app, Uri.parse("laike://nlk/openurl?url=" + Uri.encode(page))))
    shadowOf(Looper.getMainLooper()).idle()
    val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    // The page builds its WebView off the main thread, then adds it on the main thread.
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idle()
        findView(activity.window.decorView, WebView::class.java)?.let { return activity to it }
        Thread.sleep(50)
    }
    assertNotNull("no WebView on the web screen", null)
    throw IllegalStateException()
}

/**
 * Sends one bridge message as the page does (prompt() with the JSON, which the WebView hands to the
 * chrome client's onJsPrompt) and returns the page's callback window.MNBCallback(seq, error, result, extra)
 * as (error, result), each null or a JSON object.
 */
fun bridgeCall(web: WebView, seq: Int, method: String, params: String): Pair<JSONObject?, JSONObject?> {
    val prefix = "javascript:window.MNBCallback && window.MNBCallback($seq,"
    shadowOf(web).webChromeClient!!.onJsPrompt(web, web.url, """{"method":"$method","params":$params,"seq":$seq}""", "", null)
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val answer = listOf(shadowOf(web).lastLoadedUrl, shadowOf(web).lastEvaluatedJavascript)
            .firstOrNull { it?.startsWith(prefix) == true }
        if (answer != null) {
            val error = nextValue(answer.removePrefix(prefix))
            val result = nextValue(error.second.removePrefix(","))
            return error.first to result.first
        }
        Thread.sleep(20)
    }
    throw AssertionError("$method got no answer; last: ${shadowOf(web).lastLoadedUrl}")
}

/** The leading `null` or JSON object of text, and the text after it. */
private fun nextValue(text: String): Pair<JSONObject?, String> {
    val t = text.trimStart()
    if (t.startsWith("null")) return null to t.removePrefix("null")
    var depth = 0
    var inString = false
    var i = 0
    while (i < t.length) {
        val c = t[i]
        if (inString) {
            if (c == '\\') i++ else if (c == '"') inString = false
        } else when (c) {
            '"' -> inString = true
            '{' -> depth++
            '}' -> if (--depth == 0) return JSONObject(t.substring(0, i + 1)) to t.substring(i + 1)
        }
        i++
    }
    throw AssertionError("no JSON value in $text")
}

fun <T : View> findView(v: View, type: Class<T>): T? {
    if (type.isInstance(v)) return type.cast(v)
    if (v is ViewGroup) for (i in 0 until v.childCount) findView(v.getChildAt(i), type)?.let { return it }
    return null
}

fun viewTexts(v: View): List<String> =
    if (v is TextView) listOf(v.text.toString())
    else if (v is ViewGroup) (0 until v.childCount).flatMap { viewTexts(v.getChildAt(it)) } else emptyList()
