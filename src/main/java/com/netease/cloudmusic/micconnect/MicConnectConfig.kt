/*
 * Registers a MicFactoryImpl with ServiceLocator, stores the optional logger that logEvent reads,
 * and forwards the stats-upload and engine-event settings.
 */
package com.netease.cloudmusic.micconnect

import com.netease.cloudmusic.imicconnect.MicFactory
import com.netease.cloudmusic.imicconnect.meta.IEngineEvent
import mic.rtc.MapCallback
import app.ServiceLocator

class MicConnectConfig {

    companion object {

        /**
         * A plain init() call resolves here and leaves any earlier logger untouched.
         */
        fun init() {
            ServiceLocator.registerService(MicFactory::class.java, MicFactoryImpl())
        }

        internal var logger: MapCallback? = null
            private set

        fun init(logger: MapCallback? = null) {
            this.logger = logger
            ServiceLocator.registerService(MicFactory::class.java, MicFactoryImpl())
        }

        fun setUploadRtcStatsBi(upload: Boolean) {
            AntiFraudLog.LOG_STATS = upload
        }

        fun setEngineEventListener(engineEvent: IEngineEvent?) {
            MicManager.iEngineEvent = engineEvent
        }

        /**
         * Keeps only the low 32 bits; for example, 4294967297L gives 1.
         */
        val Long.agoraUid: Int
            get() = toInt()
        val String.agoraUid: Int?
            get() = toLongOrNull()?.agoraUid
        /**
         * True for equal ids or ids whose low 32 bits match.
         */
        fun compare(originalUid: Long, engineUid: Long) = originalUid == engineUid || originalUid.agoraUid == engineUid.agoraUid

    }

}
