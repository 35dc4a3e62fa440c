/*
 * Keeps one RemoteService per process name. It binds lazily through RemoteServiceManager and
 * rebinds when the stored service is missing or no longer alive. Connection listeners stay queued
 * until a service for their name is attached, then each fires once.
 */
package com.netease.cloudmusic.core.interprocess.remote

import android.content.Context
import app.AppContext
import com.netease.cloudmusic.core.interprocess.interfaces.IProcessService
import interprocess.RemoteService
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

object ProcessServiceImpl : IProcessService {

    /**
     * 远程调用executor的映射字典, string可以是进程名, 也可以是authority
     */
    private val invokerMap = ConcurrentHashMap<String, RemoteService>()

    /**
     * Pending pairs of process name and listener, guarded by locking on this list.
     */
    private val listenerList = LinkedList<Pair<String, (String) -> Unit>>()

    private fun attachInvoker(authority: String, invoker: RemoteService) {
        invokerMap[authority] = invoker

        notifyInvokerConnected(authority)
    }

    /**
     * True means a bind is needed: either nothing is stored, or the stored service reports that it
     * is not alive.
     */
    private fun checkInvoker(authority: String) = invokerMap[authority]
        .run {
            null == this || !this.isAlive()
        }

    /**
     * Listeners registered for this process name are copied and removed under the lock, then called
     * outside it, so each fires once. Listeners waiting for other processes stay queued.
     */
    private fun notifyInvokerConnected(authority: String) = LinkedList<(String) -> Unit>().run {
        synchronized(listenerList) {
            // add always returns true, so a pair is removed exactly when its name matches, and
            // only matching listeners are collected.
            listenerList.removeAll { (name, listener) -> name == authority && add(listener) }
        }
        forEach { it.invoke(authority) }
    }

    override fun bindRemote(context: Context, processName: String) {
        if (checkInvoker(processName)) {
            // Double-checked under invokerMap so concurrent callers bind once; if
            // RemoteServiceManager returns no invoker, the map is left unchanged.
            synchronized(invokerMap) {
                if (checkInvoker(processName)) {
                    // 跨进程服务桥接
                    RemoteServiceManager.getInstance().getRemoteInvoker(processName)?.run {
                        attachInvoker(processName, MultiProcessClientInvokder(this))
                    }
                }
            }
        }
    }


    override fun queryInvoker(processName: String): RemoteService {
        if (checkInvoker(processName)) {
            bindRemote(AppContext.getInstance().applicationContext, processName)
        }

        // Throws only when no entry exists at all; if rebinding a dead entry fails, the old entry
        // is still returned.
        return invokerMap[processName] ?: throw IllegalStateException("there is no invoker mapping with authority: $processName")
    }

    override fun addConnectedListener(processName: String, listener: (String) -> Unit) {
        // The check runs under the listener lock. Because attachInvoker stores the service before
        // notify takes this lock, a listener is either queued and fired later or sees the entry
        // and runs at once.
        val queued = synchronized(listenerList) {
            (null == invokerMap[processName]).also { if (it) listenerList += processName to listener }
        }
        if (!queued) {
            listener(processName)
        }
    }
}
