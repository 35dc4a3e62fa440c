/*
 * Declares one call that opens a mini app by id, page name and query, with a fallback URL and
 * stack options.
 */
package app.navigation

import android.content.Context

interface MiniAppOpener {
    fun openMiniApp(context: Context, appId: String?, pageName: String?, query: String?, fallbackUrl: String?, clearStack: Boolean, reuse: Boolean)
}
