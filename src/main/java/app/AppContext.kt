package app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import app.util4.AppUtils
import java.lang.reflect.Method

/**
 * Application-wide context. The single instance is a wrapper whose base the application attaches
 * in its own attachBaseContext; the static side hands out the application context anywhere.
 */
class AppContext private constructor() : ContextWrapper(null) {

    /**
     * Set by the application at the start of onCreate: 1 main, 2 browser, 4 viewer, 5 core and
     * 100 unknown. Holds 100 until then.
     */
    var processType: Int = 100

    /**
     * Name of the current process, read once and then cached by AppUtils.
     */
    val processName: String
        get() = AppUtils.getProcessName()

    /**
     * Whether the app runs as a debug build, as AppUtils reports it.
     */
    val isDebug: Boolean
        get() = AppUtils.isDebuggable()

    /**
     * Launch count of the app, counted once per main-process start and kept in preferences. Other
     * processes read the stored count without adding to it.
     */
    val launchCount: Int
        get() = readLaunchCount()

    @Volatile
    private var launchCountCache = -1

    /**
     * Public, so the application can hand its base context over from its own attachBaseContext.
     * A second attach throws, as ContextWrapper allows only one base.
     */
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    /**
     * True once the application has attached a base context, after which the Context methods of
     * this wrapper can be used.
     */
    fun isReady(): Boolean = baseContext != null

    /**
     * The main process is the one named exactly after the package; "pkg:core" is not.
     */
    fun isMainProcess(): Boolean = packageName == processName

    /**
     * The process name, written to lifecycle logs.
     */
    fun getProgress(): String = processName

    /**
     * Launch count written as "lca" in statistic logs; each value keeps its own log sequence.
     */
    fun getLcaMode(): Int = launchCount

    /**
     * 3 marks a low-end device (the platform reports low RAM), 1 any other.
     */
    fun getDeviceLevel(): Int {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return if (am != null && am.isLowRamDevice) DEVICE_LEVEL_LOW else DEVICE_LEVEL_HIGH
    }

    private fun readLaunchCount(): Int {
        var count = launchCountCache
        if (count < 0) {
            synchronized(this) {
                count = launchCountCache
                if (count < 0) {
                    val prefs = getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE)
                    count = prefs.getInt(KEY_LAUNCH_COUNT, 0)
                    // Only the main process counts a launch, once per process start.
                    if (isMainProcess()) {
                        count++
                        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).apply()
                    }
                    launchCountCache = count
                }
            }
        }
        return count
    }

    companion object {
        private const val LAUNCH_PREFS = "app_launch"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val DEVICE_LEVEL_HIGH = 1
        private const val DEVICE_LEVEL_LOW = 3

        private val instance = AppContext()

        @Volatile
        private var appContext: Context? = null

        @Volatile
        private var application: Application? = null

        /**
         * Becomes true once an Application is found or the reflective lookup throws. If the lookup
         * returns null without throwing, the next call tries again.
         */
        @Volatile
        private var initialized = false

        @JvmStatic
        fun getInstance(): AppContext = instance

        /**
         * The application context. Kotlin callers may also read it as AppContext.context. Until
         * the Application can be found, the wrapper instance stands in and is not cached.
         */
        @JvmStatic
        fun getContext(): Context {
            if (appContext == null) {
                // A context set through setContext is kept and never replaced by the lookup.
                appContext = loadApplication()
            }
            return appContext ?: instance
        }

        val context: Context
            @JvmName("context")
            get() = getContext()

        /**
         * Throws when called before the Application has been created.
         */
        @JvmStatic
        fun getApplication(): Application =
            checkNotNull(loadApplication()) { "Application not created yet" }

        private fun loadApplication(): Application? {
            if (!initialized) {
                synchronized(AppContext::class.java) {
                    if (!initialized) {
                        try {
                            // ActivityThread.currentApplication is a hidden platform method reached by
                            // reflection, and it may return null before the application is created.
                            val clazz = Class.forName("android.app.ActivityThread")
                            val method: Method = clazz.getMethod("currentApplication")
                            application = method.invoke(null) as Application?
                            if (application != null) {
                                initialized = true
                            }
                        } catch (e: Throwable) {
                            initialized = true
                            e.printStackTrace()
                        }
                    }
                }
            }
            return application
        }

        @JvmStatic
        fun setContext(context: Context?) {
            appContext = context
        }
    }
}
