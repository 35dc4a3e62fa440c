/*
 * Holds the process-wide IxdaRaManager, creating and starting one once the app context is ready
 * and the bridge config enables the feature. Other callers reach the manager through it and do
 * nothing while none exists.
 */
package app.ixdara

import com.netease.cloudmusic.reactnative.ReactNativeBridge
import app.AppContext

class IxdaRaTaskHolder {
    companion object {
        private var instance: IxdaRaManager? = null

        @JvmStatic
        fun getInstance(): IxdaRaManager? {
            return instance
        }

        @JvmStatic
        fun setInstance(manager: IxdaRaManager?) {
            IxdaRaTaskHolder.instance = manager
        }

        internal fun postDelay(runnable: Runnable, duration: Long) {
            getInstance()?.postDelayed(runnable, duration)
        }

        fun reloadSmartConfig() {
            if (AppContext.getInstance().isReady()) {
                getInstance()?.reloadConfig()
            }
        }

        fun startIxdaRaTask() {
            if (AppContext.getInstance().isReady()) {
                val config = ReactNativeBridge.getConfig()
                if (config != null && config.enableIxdaRa) {
                    // A manager is created only once; start runs before the instance is published.
                    if (getInstance() == null) {
                        val manager = IxdaRaManager()
                        manager.start()
                        setInstance(manager)
                    }
                }
            }
        }
    }
}
