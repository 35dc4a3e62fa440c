/*
 * Binds a Gorilla record to a named SharedPreferences key and default through PreferenceDelegate.
 */
package gorilla

import android.content.SharedPreferences
import com.netease.cloudmusic.encrypt.gorilla.Gorilla
import preference.PreferenceDelegate

class GorillaPreference(sp: SharedPreferences, name: String, defaultGorilla: Gorilla) :
    PreferenceDelegate<Gorilla>(sp, name, defaultGorilla)
