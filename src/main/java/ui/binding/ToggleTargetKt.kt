/*
 * Calls show or hide by flag; null info is cast unchecked.
 */
package ui.binding

@Suppress("UNCHECKED_CAST")
fun <T> ToggleTarget<T>.dispatchToggle(
        show: Boolean, info: T? = null
) {
    if (show) show(info as T) else hide(info as T)
}
