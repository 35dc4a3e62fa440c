/*
 * Async startup task that registers a new JSBridgeProvider under IJSBridgeProvider in
 * ServiceFacade, with dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.ServiceFacade
import app.init.BaseTask
import app.init.ExecutorType
import com.netease.appcommon.webview.dispatcher.IJSBridgeProvider
import com.netease.cheers.bridge.JSBridgeProvider

class JsBridgeProviderInit : BaseTask() {
    override fun getName(): String {
        return "JsBridgeProviderInit"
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
        // The key is the dispatcher's IJSBridgeProvider interface, which is distinct from the
        // IJSBridgeService that JsBridgeInit binds.
        ServiceFacade.registerInstance(IJSBridgeProvider::class.java, JSBridgeProvider())
    }
}
