/*
 * Hooks for a sheet's host: dismissal, dismissibility, hiding and close requests.
 */
package bottomsheet

interface BottomSheetCallback {

    fun dismiss2(fade: Boolean)

    fun isDismissible(): Boolean

    fun onHidden()

    fun onCloseRequested()
}
