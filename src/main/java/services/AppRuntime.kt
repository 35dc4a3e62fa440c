package services

import app.AppContext

/**
 * Whether this process runs the React Native runtime. React Native pages live in the main
 * process only, so the runtime is set up there and nowhere else.
 */
class AppRuntime private constructor() {

    fun isEnabled(): Boolean = AppContext.getInstance().isMainProcess()

    companion object {
        private val instance = AppRuntime()

        @JvmStatic
        fun getInstance(): AppRuntime = instance
    }
}
