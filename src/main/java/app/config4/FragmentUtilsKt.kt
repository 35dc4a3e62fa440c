/*
 * Returns true only when the fragment is added and has a non-finishing activity; a null activity
 * gives false.
 */
package app.config4

fun WebViewConfig.isActive(): Boolean {
    return fragment.activity?.let { !it.isFinishing && fragment.isAdded } == true
}
