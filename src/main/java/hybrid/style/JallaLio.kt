/*
 * Holds mutable display state for one popup style: sizes, colors, texts, insets, enter and exit
 * animation metadata and flags, all settable from outside except locked.
 */
package hybrid.style

import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.AnimRawMeta
import app.live.style.DisplayInfo
import popup.style.PopupStyle

/**
 * safeTop is fixed at construction and decides defaultConfig.
 */
class JallaLio(val safeTop: Boolean) : PopupStyle() {
    var index: Int = 0
    var width2: Int = 0
    var height2: Int = 0
    var color2: Int = 0
    var color3: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var footer: String? = null
    var animated: Boolean = false
    var ready: Boolean = false
    /**
     * Built on first access from the inverse of safeTop, then reused for the life of the object.
     */
    val defaultConfig: DisplayInfo by lazy { DisplayInfo(!safeTop)  }

    var pinned: Boolean = false
    var enterMeta: AnimRawMeta? = null
    var exitMeta: AnimRawMeta? = null
    var active: Boolean = true
    var enabled: Boolean = true
    var visible: Boolean = false
    var leftInset: Float = 0f
    var rightInset: Float = 0f
    var topInset: Float = 0f
    var bottomInset: Float = 0f
    var locked: Boolean = false
        /**
         * Writable only inside JallaLio; others read it through getLockedOrNull.
         */
        private set
    var dismissible: Boolean = false
}
