/*
 * Async startup task that registers the CustomCookieStore singleton as the ICookieStore
 * implementation, with dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import com.netease.appservice.network.cookie.CustomCookieStore
import com.netease.cloudmusic.network.cookie.store.ICookieStore

class CookieStoreInit : BaseTask() {
    override fun getName(): String {
        return "CookieStoreInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // Registration goes through ServiceLocator, not ServiceFacade, so callers must fetch it
        // there. The instance comes from getInstance rather than from a new object.
        ServiceLocator.registerService(ICookieStore::class.java, CustomCookieStore.getInstance())
    }
}
