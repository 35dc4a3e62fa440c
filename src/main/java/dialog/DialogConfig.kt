/*
 * Mutable settings that a dialog builder fills in and a dialog reads. Defaults from init: not
 * cancelable, but cancelled on an outside touch, windowStyle 1 and full screen.
 */
package dialog

import android.content.DialogInterface

class DialogConfig {
    var windowStyle: Int
    var imageUri: String? = null
    var cancelable: Boolean
    var canceledOnTouchOutside: Boolean
    var contentView: HintConfig? = null
    var customView: InputConfig? = null
    /**
     * By default the close button is shown with its default icon, and tapping it dismisses the
     * dialog.
     */
    var closeConfig: CloseConfig? = CloseConfig(true, null) { _, dialog -> dialog.dismiss() }
    var cancelButton: StyledButton? = null
    var positiveButton: StyledButton? = null
    var buttons: List<TextButton>? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var fullScreen: Boolean
    var inputCallback: ((CharSequence) -> Unit)? = null

    init {
        cancelable = false
        canceledOnTouchOutside = true
        windowStyle = 1
        fullScreen = true
    }

    // The marker is accepted but not kept
    fun setMarker(marker: DialogMarker?) {
    }

    companion object
}
