package app.diagnose

import android.app.Application
import app.AppContext

object AppHolder {

    private var app: Application? = null

    /** Set by the host; until then the process's Application (AppContext) answers. */
    @JvmStatic
    var application: Application
        get() = app ?: AppContext.getApplication()
        set(value) { app = value }

    @JvmStatic
    fun requireApp(): Application = application

    private val lock: Any = Object()

    @Volatile
    var sdkState: String = "uninitialized"
        private set
}
