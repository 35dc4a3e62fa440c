/*
 * Adapts a binder-backed Invoker into a RemoteService, forwarding each truck and reporting
 * liveness from the binder.
 */
package com.netease.cloudmusic.core.interprocess.remote

import com.netease.cloudmusic.core.interprocess.bean.Truck
import interprocess.RemoteService

class MultiProcessClientInvokder(private val binder: Invoker) : RemoteService {

    override fun <T> invoke(truck: Truck<T>) = binder.invoke(truck)

    /**
     * A null binder counts as dead; otherwise the binder must be alive and answer a ping.
     */
    override fun isAlive(): Boolean = binder.asBinder()?.let {
        it.isBinderAlive && it.pingBinder()
    } ?: false
}
