/*
 * Startup task that, when a session already exists, announces the login to event-center listeners
 * and then refreshes the profile on the IO dispatcher; when no user is logged in it does nothing.
 */
package com.netease.cheers.app.init.all

import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.login4.LoginManager
import com.netease.cloudmusic.eventcenter.IEventCenter
import event.LoginEventSource
import event.LoginInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginEventInit : BaseTask() {
    override fun getName(): String {
        return "LoginEventInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // The login event is posted before the profile request is launched, so listeners hear of
        // the login without waiting for the IO call.
        if (LoginManager.isLoggedIn()) {
            ServiceLocator.getService(IEventCenter::class.java)
                .of(LoginEventSource::class.java)
                .login()
                .post(LoginInfo(LoginManager.getUserId(), false, null))
            GlobalScope.launch(Dispatchers.IO) {
                LoginManager.profile()
            }
        }
    }

    override fun isAsync(): Boolean {

        return true

    }
}
