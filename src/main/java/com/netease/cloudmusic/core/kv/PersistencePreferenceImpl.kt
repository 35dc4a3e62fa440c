/*
 * Supplies observable preference files by passing both lookups straight to PrefsImpl.getInstance;
 * the overload without a config passes none.
 */
package com.netease.cloudmusic.core.kv

import app.persistence3.PersistenceConfig
import app.persistence3.PreferenceProvider
import app.prefs.PrefsImpl

import com.netease.cloudmusic.INoProguard

import ui.context.ObservablePreferences

class PersistencePreferenceImpl : PreferenceProvider, INoProguard {

    override fun getPreference(fileName: String, multiProcess: Boolean, config: PersistenceConfig): ObservablePreferences {
        return PrefsImpl.getInstance(fileName, multiProcess, config)
    }

    override fun getPreference(fileName: String, multiProcess: Boolean): ObservablePreferences {
        return PrefsImpl.getInstance(fileName, multiProcess)
    }

}
