/*
 * Provides timing and URL helpers for image monitoring. Times come from uptimeMillis, and a
 * monitor switch is read from the registered IValvoNo service.
 */
package app.tormerix

import android.net.Uri
import android.os.SystemClock
import app.ServiceFacade
import com.netease.cloudmusic.core.ilargeimagedetect.monitor.IValvoNo

class ValvoNo {

    companion object Helper {

        fun getTime(): Long = SystemClock.uptimeMillis()

        /**
         * Also false when no IValvoNo service is registered.
         */
        fun isMonitorEnable(): Boolean = ServiceFacade.getService(IValvoNo::class.java)?.valvoNoSwitch ?: false


        /**
         * The scheme match is exact and case-sensitive, so a null Uri or an upper-case scheme
         * gives false.
         */
        fun isNetworkUri(uri: Uri?) = "https" == uri?.scheme || "http" == uri?.scheme

        fun isNetworkUrl(url: String?): Boolean {

            url ?: return false

            return isNetworkUri(Uri.parse(url))
        }


        /**
         * 耗时
         */
        fun getDuring(startTime: Long?): Long {

            // A null start gives 0. For example, a start of 1000 with the clock at 1250 yields 250
            // ms.
            return getElapsedTime(startTime, getTime())
        }

        /**
         * 耗时
         */
        fun getElapsedTime(startTime: Long?, endTime: Long): Long = if (startTime != null) endTime - startTime else 0L
    }

}
