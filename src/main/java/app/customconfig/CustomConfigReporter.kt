/*
 * Sends config errors to the Monitor service under custom_config. Each report is tagged with the
 * app key, the current session id and a stage name. Tags are flat name/value pairs, and null
 * inputs become empty strings or -1 so no tag value is null.
 */
package app.customconfig

import app.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor

internal object CustomConfigReporter {
    /**
     * Stays 0 until setSessionId is called, and every later report carries the new value.
     */
    private var sessionId: Long = 0
    private fun report(vararg tags: Any?) {
        // When no Monitor service is registered, the report is dropped.
        ServiceFacade.getService(Monitor::class.java)?.logActiveReport(
            "custom_config", 0.1, "info", *tags
        )
    }

    fun reportDownloadError(appKey: String?, requestUrl: String?, code: Int?, message: String?) {
        report(
            "appKey", appKey ?: "",
            "sessionId", sessionId,
            "stage", "downloadConfigError",
            "requestUrl", requestUrl ?: "",
            "message", message ?: "",
            "code", code ?: -1
        )
    }

    fun reportMd5Error(appKey: String?, requestUrl: String?, resultMd5: String?, expectedMd5: String?) {
        report(
            "appKey", appKey ?: "",
            "sessionId", sessionId,
            "stage", "md5CheckError",
            "requestUrl", requestUrl ?: "",
            "resultMd5", resultMd5 ?: "",
            "expectedMd5", expectedMd5 ?: ""
        )
    }

    /**
     * Carries the request and response header JSON strings together so the version mismatch can be
     * compared.
     */
    fun reportGetConfigError(appKey: String?, responseConfigInfo: String?, requestConfigInfo: String?, url: String?, cookie: String?) {
        report(
            "appKey", appKey ?: "",
            "sessionId", sessionId,
            "stage", "getConfigResponseError",
            "response", responseConfigInfo ?: "",
            "request", requestConfigInfo ?: "",
            "url", url ?: "",
            // 只上报是否携带 Cookie，不上报其内容
            "Cookie", if (cookie.isNullOrEmpty()) "" else "***"
        )
    }

    fun setSessionId(sessionId: Long) {
        this.sessionId = sessionId
    }
}
