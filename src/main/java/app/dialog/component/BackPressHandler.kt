package app.dialog.component

/**
 * A fragment or delegate that may consume the back key before its activity handles it.
 */
interface BackPressHandler {
    /**
     * Returns true when the press was consumed.
     */
    fun onBackPressed(): Boolean
}
