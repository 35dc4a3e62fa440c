/*
 * Returns ObservablePreferences for a file name and multiProcess flag, optionally with a
 * PersistenceConfig.
 */
package app.persistence3

import ui.context.ObservablePreferences

interface PreferenceProvider {
    fun getPreference(fileName: String, multiProcess: Boolean): ObservablePreferences

    fun getPreference(fileName: String, multiProcess: Boolean, config: PersistenceConfig): ObservablePreferences
}
