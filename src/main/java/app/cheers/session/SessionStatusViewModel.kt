/*
 * Publishes a Boolean that is true when the device has no network (type 0) and false otherwise. It
 * is seeded from the current network type at construction and then kept current by a listener
 * registered with the global event manager; the listener is unregistered in onCleared.
 */
package app.cheers.session

import android.net.NetworkInfo
import androidx.lifecycle.MediatorLiveData
import app.ServiceLocator
import app.viewmodel4.AppViewModel
import app.ext.setValueSafely
import app.log2.DebugLog
import app.network.NetworkStateListener
import app.util4.DeviceInfoUtils
import com.netease.cloudmusic.appground.IAppGlobalEventManager

class SessionStatusViewModel : AppViewModel() {

    private val mediatorStatus = MediatorLiveData<Boolean>()
    val status: MediatorLiveData<Boolean> = mediatorStatus

    private val networkManager: IAppGlobalEventManager =
        ServiceLocator.getService(IAppGlobalEventManager::class.java)

    private val networkListener = object : NetworkStateListener {
        override fun onNetworkChanged(oldType: Int, newType: Int, info: NetworkInfo?) {
            // Only changes into or out of type 0 update the value, so switching between two
            // non-zero types, such as 1 to 2, leaves it unchanged.
            if (oldType == 0 && newType != 0) {
                mediatorStatus.setValueSafely(false)
            } else if (newType == 0 && oldType != 0) {
                mediatorStatus.setValueSafely(true)
            }
            DebugLog.logDebug("SessionListController", "netWork status $oldType $newType $info")
        }

    }

    init {
        // Seeding before registering gives observers a value even if no change event ever arrives.
        refreshStatus()
        networkManager.registerNetworkStateReceiver(networkListener)
    }

    fun refreshStatus() {
        if (DeviceInfoUtils.getNetworkType() == 0) {
            mediatorStatus.setValueSafely(true)
        } else {
            mediatorStatus.setValueSafely(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        networkManager.unregisterNetworkStateReceiver(networkListener)
    }
}
