/*
 * Pairs a popup style with its primary and secondary text, serializable together.
 */
package popup.style

import java.io.Serializable

class PopupState(val style: PopupStyle) : Serializable {
    var primaryText: String = ""
    var secondaryText: String = ""
}
