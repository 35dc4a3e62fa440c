/*
 * Startup task for the MAIN executor type that is marked async and not on the main thread. It
 * initialises two login initializers, and each one gets its own AppLoginConfig instance.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.login2.LoginInitializer
import login.AppLoginConfig

class UserFacadeThirdInit : BaseTask() {
    override fun getName(): String {
        return "UserFacadeThirdInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.MAIN
    }

    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun isAsync(): Boolean {

        return true

    }

    override fun init() {
        LoginInitializer.init(AppLoginConfig())
        // This initializer, from the loginconfig package, gets a config with the server client id
        // field set, while the first one received an unmodified config.
        loginconfig.LoginInitializer.init(
            AppLoginConfig().also {
                it.GOOGLE_SERVICE_ID =
                    "YOUR_GOOGLE_SERVER_CLIENT_ID"
            }
        )
    }
}
