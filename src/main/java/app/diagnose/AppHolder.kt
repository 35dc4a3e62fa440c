package app.diagnose

import android.app.Application

object AppHolder {

    private var app: Application? = null

    /** Set once by the host; reading it before that throws, as requireApp() does. */
    @JvmStatic
    var application: Application
        get() = app ?: throw IllegalStateException("NEDSDK app no set")
        set(value) { app = value }

    @JvmStatic
    fun requireApp(): Application = application

    private val lock: Any = Object()

    @Volatile
    var sdkState: String = "uninitialized"
        private set
}
