/*
 * Startup task with no isAsync override that registers a new JsBridgeImpl as IJSBridgeService in
 * ServiceFacade.
 */
package com.netease.cheers.app.init.all

import app.ServiceFacade
import app.init.BaseTask
import app.init.ExecutorType
import com.netease.appcommon.webview.JsBridgeImpl
import com.netease.cloudmusic.core.jsbridge.IJSBridgeService

class JsBridgeInit: BaseTask() {
    override fun getName(): String {
        return "JsBridgeInit"
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // This binds IJSBridgeService only; JsBridgeProviderInit makes the separate
        // IJSBridgeProvider binding.
        ServiceFacade.registerInstance(IJSBridgeService::class.java, JsBridgeImpl())
    }
}
