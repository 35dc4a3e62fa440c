/*
 * Registers a new FloatingWindowService with ServiceFacade under the AutoLogConfig class as its
 * key.
 */
package app.floating

import app.ServiceFacade
import com.netease.appcommon.floating.FloatingWindowService
import floating.AutoLogConfig

internal class FloatingModule {
    companion object {
        @JvmStatic
        fun init() {
            ServiceFacade.registerInstance(
                AutoLogConfig::class.java, FloatingWindowService()
            )
        }
    }
}
