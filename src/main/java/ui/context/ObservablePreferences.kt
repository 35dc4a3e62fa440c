/*
 * SharedPreferences that can register a change listener for a given list of keys.
 */
package ui.context

import android.content.SharedPreferences
import java.util.ArrayList

interface ObservablePreferences: SharedPreferences {
    fun registerListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
        keys: ArrayList<String>
    )
}
