/*
 * Abstract holder whose subclasses supply a suffix, a flag, a Retrofit instance and a tag; the
 * suffix names its preferences.
 */
package gorilla

import android.content.SharedPreferences
import app.util4.SharedPreferenceProvider
import retrofit2.Retrofit
import app.AppContext

abstract class GorillaBridge {
    abstract val keySuffix: String
    abstract val isEnabled: Boolean
    abstract val retrofit: Retrofit
    abstract val tag: String
    /**
     * Opened once on first read, so later keySuffix values no longer change its name.
     */
    val prefs: SharedPreferences by lazy {
        SharedPreferenceProvider.getPreferencesWithMode(prefsName,true)
    }
    private val prefsName :String get()= AppContext.getInstance().packageName + "_" + keySuffix
}
