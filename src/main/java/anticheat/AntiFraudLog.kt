package anticheat

import logging.Logger2

/**
 * The log of the device fingerprint (anti-fraud) provider: every step is written to the local
 * log, and reported as an anti-cheat event when report is set.
 */
object AntiFraudLog {
    fun log(step: String, message: String, path: String, report: Boolean) {
        val line = "$message,path = $path"
        Logger2.tag("AntiFraud").log("$step: $line")
        if (report) {
            logAntiCheat("shumei_antifraud", step, line)
        }
    }
}
