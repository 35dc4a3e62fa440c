/*
 * Runnable that passes one parsed config object to each listener in list order, on whichever
 * thread runs it.
 */
package app.customconfig

import com.alibaba.fastjson.JSONObject

private class NotifyListenersTask(
        private val listeners: ArrayList<AppConfig.ConfigListener>,
        private val config: JSONObject) : Runnable {
    override fun run() {
        listeners.forEach {
            it.onConfigChanged(config)
        }
    }
}
