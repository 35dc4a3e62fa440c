package app.diagnose

import android.app.Application

object AppHolder {

    private var application: Application? = null

    @JvmStatic
    fun requireApp(): Application =
        application ?: throw IllegalStateException("NEDSDK app no set")

    private val lock: Any = Object()

    @Volatile
    var sdkState: String = "uninitialized"
        private set
}
