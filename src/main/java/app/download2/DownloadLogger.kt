/*
 * Singleton logger that is enabled only when the custom config service returns true for its key,
 * and disabled otherwise.
 */
package app.download2

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import app.ServiceFacade

object DownloadLogger : BaseLogger(
    tag = "DownloadLogger",
    enabledCheck = {
        ServiceFacade.getService(ICustomConfig::class.java)
            ?.getMainAppCustomConfig(false, "global#DownloadLogger")
            ?: false
    }
)
