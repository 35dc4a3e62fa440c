/*
 * Acts as an exception callback for one module. It reports stage "002" on the host, removes the
 * module from RNHostRegistry, and then forwards the exception to the caller's handler. The host
 * and the handler are held only through weak references, so a collected one is skipped.
 */
package com.netease.cloudmusic.reactnative

import java.lang.ref.WeakReference

internal class ModuleErrorHandler(errorHandler: ((Exception) -> Unit)?,
                                 private val moduleName: String,
                                 rnHost: RNHost) : (Exception) -> Unit {
    private val rnHostRef: WeakReference<RNHost> = WeakReference(rnHost)
    /**
     * A lambda referenced only here can be collected, and its handler is then silently skipped.
     */
    private val errorHandlerRef = errorHandler?.let { WeakReference(errorHandler) }

    fun onError(e: Exception) {
        rnHostRef.get()?.reportStage("002")
        RNHostRegistry.takeHost(moduleName)
        errorHandlerRef?.get()?.invoke(e)
    }

    override fun invoke(exception: Exception) {
        onError(exception)
    }
}
