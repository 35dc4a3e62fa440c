package profile

import androidx.lifecycle.LifecycleOwner
import ui.binding.ViewContainer

/**
 * The bar at the bottom end of the person page header that switches between the header's media
 * tabs ("photo" is the album pager). It only keeps which tab is selected; the tab views are placed
 * through [locator].
 */
class HeaderBarController(private val locator: ViewContainer, private val owner: LifecycleOwner) {

    /**
     * The selected tab, or null before the first selectTab.
     */
    var selectedTab: String? = null
        private set

    fun selectTab(tab: String) {
        selectedTab = tab
    }
}
