package tab

import android.content.Intent

/**
 * A tab page with tabs of its own, which a route can open at a given sub tab.
 */
interface TabPage {
    /**
     * Selects the sub tab at tabIndex; the intent that asked for it may carry deeper indexes.
     */
    fun selectSubTab(tabIndex: Int, intent: Intent?)
}
