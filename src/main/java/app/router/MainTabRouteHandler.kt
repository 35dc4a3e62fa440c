/*
 * Route handler that opens the main activity. It turns the URI path and the secondTab and thirdTab
 * query values into tab index extras before handing off to the default activity handling.
 */
package app.router

import com.sankuai.waimai.router.activity.ActivityHandler
import com.netease.cheers.MainActivity
import com.netease.cheers.main.MainTabIndexes
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriRequest

class MainTabRouteHandler : ActivityHandler(MainActivity::class.java, null) {

    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        val uri = request.uri
        val path = uri.path ?: return
        // Any path other than the two listed, for example "/x", selects the heart tab.
        val tabIndex = when (path) {
            "/home/profile" -> MainTabIndexes.profileIndex
            "/message/list" -> MainTabIndexes.messageIndex
            else -> MainTabIndexes.heartIndex
        }
        request.putExtra("TAB_INDEX", tabIndex)

        val secondTabIndex =
            when (uri.getQueryParameter("secondTab")) {
                "friend" -> 1
                else -> 0
            }

        val thirdTabIndex =
            when (uri.getQueryParameter("thirdTab")) {
                "source_followed" -> 1
                "source_fans" -> 2
                "source_friend" -> 0
                else -> -1
            }

        request.putExtra("SECOND_TAB_INDEX", secondTabIndex)
        // -1 marks a missing or unknown thirdTab, so no THIRD_TAB_INDEX extra is put. For example,
        // /message/list with thirdTab=source_fans puts the message tab and 2.
        if (thirdTabIndex != -1) {
            request.putExtra("THIRD_TAB_INDEX", thirdTabIndex)
        }
        super.handleInternal(request, callback)
    }
}
