/*
 * Veto hook: returning true cancels the show (true) or the hide.
 */
package ui.binding

fun interface ToggleInterceptor<T> {

    fun intercept(isPlugin: Boolean, info: T): Boolean
}
