/*
 * Supplies a fixed storage name and keeps the KeyValueStorage base always enabled.
 */
package app.startup

import storage.KeyValueStorage

class PreferencesConfig : KeyValueStorage() {
    override fun isEnabled() = true
    override fun storageName(): String = "com.netease.laike.preferences"
}
