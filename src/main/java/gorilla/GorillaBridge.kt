package gorilla

import android.content.SharedPreferences
import app.util4.SharedPreferenceProvider
import retrofit2.Retrofit
import services.ApplicationWrapper

abstract class GorillaBridge {
    abstract val keySuffix: String
    abstract fun isEnabled(): Boolean
    abstract fun getRetrofit(): Retrofit
    abstract fun getTag(): String
    /**
     * File name is the package name, an underscore and keySuffix, e.g. "a.b" with "g" gives
     * "a.b_g".
     */
    val prefs: SharedPreferences by lazy {
        SharedPreferenceProvider.getPreferencesWithMode(prefsName,true)
    }
    private val prefsName :String get()= ApplicationWrapper.getInstance().packageName + "_" + keySuffix
}
