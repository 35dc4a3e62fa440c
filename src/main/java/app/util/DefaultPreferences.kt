/*
 * Shared PreferenceStore instance that PreferenceDelegate reads from and writes to.
 */
package app.util

object DefaultPreferences : PreferenceStore()
