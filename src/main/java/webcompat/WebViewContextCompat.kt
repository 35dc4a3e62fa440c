@file:JvmName("WebViewContextCompat")

package webcompat

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * On Android 5.0/5.1 the system WebView fails to load its resources from a context whose
 * configuration was overridden (app locale or night mode); there it gets a context with a fresh
 * configuration. Other versions use the context as it is.
 */
fun getCompatContextForWebView(context: Context): Context {
    return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
        context.createConfigurationContext(Configuration())
    } else {
        context
    }
}
