/*
 * Both lookups ignore their arguments: getSharedStore returns null and hasStore returns false.
 */
package app.util4

import ui.context.ObservablePreferences

object ProcessFileStore {
    fun getSharedStore(fileName: String, multiProcess: Boolean): ObservablePreferences? = null
    fun hasStore(fileName: String, multiProcess: Boolean): Boolean = false
}
