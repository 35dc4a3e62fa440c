/*
 * Handles uncaught exceptions by building one report, saving it to a .stacktrace file when logDir
 * is set, and logging it as a crash statistic. It then picks how to end by the exception type and
 * the debug flag.
 */
package crash

import android.content.Context
import android.os.Process
import app.AppContext
import app.statistic.StatisticHelper
import app.util4.BaseCrashHandler
import app.util4.CrashLogUtils
import app.util4.ErrorReporter

class CrashHandler2(context: Context, localPath: String?) : BaseCrashHandler(context, localPath) {

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        val log = CrashLogUtils.buildErrorReport(ex)
        // When logDir is null no file is written; otherwise the file name is the current epoch
        // milliseconds.
        logDir?.let {
            this.writeLogFile(
                log,
                System.currentTimeMillis().toString() + ".stacktrace"
            )
        }
        StatisticHelper.log(
            "crash",
            "type",
            "crash",
            "stacktrace",
            log
        )
        if (ex is RuntimeException || ex is Error) {
            // A debug build hands the throwable on to the stored default handler; a release build
            // reports it and then kills its own process.
            if (AppContext.getInstance().isDebug) {
                defaultHandler!!.uncaughtException(thread, ex)
            } else {
                ErrorReporter.report(ex)
                Process.killProcess(Process.myPid())
            }
        } else {
            // checked exceptions are only reported, the process keeps running
            ErrorReporter.report(ex)
        }
    }
}
