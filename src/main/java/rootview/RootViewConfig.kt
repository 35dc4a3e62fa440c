package rootview

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * Root view settings from the custom config.
 */
object RootViewConfig {

    /**
     * True when a root view started with immediate attach still waits for its normal attach. Off
     * when the config service or the value is missing.
     */
    fun isDelayAttach(): Boolean =
        ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(false, "reactNative#delayAttach") ?: false
}
