package app.util4

import app.statistic.StatisticHelper

/**
 * Reports a caught, non-fatal error: it is printed and sent to statistics as an "error" log with
 * its stack trace, the same shape CrashHandler2 uses for crashes.
 */
object ErrorReporter {

    @JvmStatic
    fun report(error: Throwable) {
        error.printStackTrace()
        try {
            StatisticHelper.log(
                "crash",
                "type",
                "error",
                "stacktrace",
                CrashLogUtils.buildErrorReport(error)
            )
        } catch (t: Throwable) {
            // Reporting must never throw into the caller that is already handling an error.
            t.printStackTrace()
        }
    }
}
