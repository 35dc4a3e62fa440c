/*
 * Listens for network state changes through the global event manager. When the state moves away
 * from 0, it asks the session service to bind again with argument 2. Nothing is received until
 * registerNetworkListener hands the listener to the manager.
 */
package im.lifecycle

import android.net.NetworkInfo
import app.log2.DebugLog
import app.network.NetworkStateListener
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

/**
 * 主要用于网络监听，网络恢复时重连NIM
 */
object NimLifecycleManager {
    private val globalEventManager = ServiceLocator.getService(IAppGlobalEventManager::class.java)

    private fun onNetworkStateChanged(oldState: Int, newState: Int, info: NetworkInfo?) {
        // Only a change out of state 0 triggers the bind. Changes between other states are
        // ignored.
        if (oldState == 0 && newState != 0) {
            DebugLog.logDebug("NimLifecycleManager", "nim reConnect with network")
            ServiceLocator.getService(ISessionService::class.java).bindService(2)
        }
    }

    /**
     * 注册网络状态监听[globalEventManager]
     */
    fun registerNetworkListener() {
        globalEventManager.registerNetworkStateReceiver(networkListener)
    }

    private val networkListener = NetworkStateListener(::onNetworkStateChanged)
}
