package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.login2.LoginInitializer
import login.AppLoginConfig

class UserFacadeThirdInit : BaseTask() {
    override val name: String
        get() = "UserFacadeThirdInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.MAIN
    }

    /**
     * The executor type is MAIN while isOnMainThread is false, so process type and thread are set
     * independently.
     */
    override val isOnMainThread: Boolean
        get() = false

    override val isAsync: Boolean
        get() = true

    override fun init() {
        LoginInitializer.init(AppLoginConfig())
        // Two LoginInitializer classes from different packages each get their own AppLoginConfig.
        // Only this second one has googleServiceId set.
        loginconfig.LoginInitializer.init(
            AppLoginConfig().also {
                it.googleServiceId =
                    "YOUR_GOOGLE_SERVER_CLIENT_ID"
            }
        )
    }
}
