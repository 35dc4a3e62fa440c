/*
 * Startup task that initialises the device SDK with the application and then asks it for a device
 * token. The token comes back asynchronously. A usable result is saved in LaikePrefs under
 * "token", and every result, good or bad, is reported to Monitor under "yidunDeviceToken".
 */
package com.netease.cheers.app.init.all

import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.prefs3.LaikePrefs
import com.netease.cloudmusic.monitor.Monitor
import com.netease.mobsec.device.NTESCSDevice
import sampling.RateSampler2

class YidunDeviceInit : BaseTask() {
    /**
     * Resolved lazily, so the first use happens inside the token callback. A RateSampler2(1.0) is
     * installed only when no sampler is registered for the name, which leaves any existing sampler
     * in place.
     */
    private val monitor by lazy {
        ServiceLocator.getService(Monitor::class.java).also {
            val name = "yidunDeviceToken"
            if (it.getSampler(name) == null) {
                it.setSampler(name, RateSampler2(1.0))
            }
        }
    }

    override fun init() {
        NTESCSDevice.get().initV2(StartupManager.getApplication(), "YOUR_YIDUN_DEVICE_APP_ID")
        // If takeIf rejects the result, `also` is skipped and the elvis branch logs success 0 with
        // the returned code. An accepted result logs success 1 and is never logged twice, because
        // `also` returns its non-null receiver.
        NTESCSDevice.get().getToken { result ->
            // 200 与 201 都视为拿到了可用 token
            (result.takeIf { it.code == 200 || it.code == 201 })?.also {
                LaikePrefs.put("token", it.token)
                monitor.log("yidunDeviceToken", hashMapOf<String, Any>("success" to 1, "code" to it.code))
            } ?: monitor.log("yidunDeviceToken", hashMapOf<String, Any>("success" to 0, "code" to result.code))
        }
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    /**
     * Returning false asks StartupManager to run this task off the main thread.
     */
    override fun isOnMainThread(): Boolean {
        return false
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }
}
