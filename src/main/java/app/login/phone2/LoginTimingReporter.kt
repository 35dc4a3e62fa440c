/*
 * Collects three login timestamps and logs them together under "smsCodeInput". Setting the login
 * success time triggers the log, so the other two must be set first or they go out as 0. Values
 * are not reset after logging, so a later report reuses any time not set again.
 */
package app.login.phone2

import app.ServiceLocator
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2

/**
 * 登录时间统计点
 * 封装时间统计和上报
 */
class LoginTimingReporter {
    private var sendSuccessTime: Long = 0
    private var codeInputCompleteTime: Long = 0
    private var loginSuccessTime: Long = 0

    companion object

    fun setSendSuccessTime(time: Long) {
        sendSuccessTime = time
    }

    fun setCodeInputCompleteTime(time: Long) {
        codeInputCompleteTime = time
    }

    /**
     * Calling this twice logs twice, each time with the current stored values.
     */
    fun setLoginSuccessTime(time: Long) {
        loginSuccessTime = time
        reportTimings()
    }

    private fun reportTimings() {
        val monitor = ServiceLocator.getService(Monitor::class.java)
        val sampler = monitor.getSampler("smsCodeInput")
        if (sampler == null) {
            monitor.setSampler("smsCodeInput", RateSampler2(1.0))
        }
        monitor.log(
            "smsCodeInput",
            1,
            mapOf(
                "sendSuccessTime" to sendSuccessTime,
                "codeInputCompleteTime" to codeInputCompleteTime,
                "loginSuccessTime" to loginSuccessTime
            )
        )
    }
}
