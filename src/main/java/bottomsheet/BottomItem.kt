/*
 * Holds one row's text, a type, an observable checked flag and a count.
 */
package bottomsheet

import androidx.databinding.ObservableBoolean

class BottomItem(private val type: Int, content: CharSequence) {

    var content: CharSequence = content
        private set
    val checked = ObservableBoolean(false)
    val count = 0

}
