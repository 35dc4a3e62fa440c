/*
 * Helpers around the system WebView: reading its default user agent, which is empty on any
 * failure, and forcing WebViewFactory to load its provider through reflection.
 */
package app.pendant

import android.content.Context
import android.webkit.WebSettings

/**
 * 获取user-agent
 */
fun getUserAgent(context: Context): String {
    return try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}

fun loadProvider() {
    try {
        val cls = Class.forName("android.webkit.WebViewFactory")
        val method =
            cls.getDeclaredMethod("getProvider")
        method.isAccessible = true
        // getProvider is static, so it is invoked with a null receiver; any failure is only
        // printed.
        method.invoke(null)
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}
