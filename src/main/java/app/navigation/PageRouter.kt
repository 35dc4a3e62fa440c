/*
 * Declares page navigation: the current page's URL and name, opening or closing pages, and binding
 * a Page.
 */
package app.navigation

import com.netease.cloudmusic.core.mp.Page

interface PageRouter {
    val pageUrl: String
    val pageName: String
    fun openPage(pageName: String, query: String, clearStack: Boolean)
    fun close()
    fun bindPage(page: Page?)
}
