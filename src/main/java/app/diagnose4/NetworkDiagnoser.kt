/*
 * Runs a network diagnosis as a fixed sequence of steps, each built from the shared diagnose
 * context and executed in turn, and passes progress and outcome to a callback held by weak
 * reference. diagnose() records how the run ended: user cancellation, a DiagnoseException, or
 * another error. Its finally block then either only signals finish, or times, analyses, reports
 * and broadcasts the collected state. Each step object is stored in a volatile field as it starts.
 */
package app.diagnose4

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.AppConfigHolder
import app.diagnose.AppHolder
import app.diagnose.DiagnoseException
import app.diagnose3.DiagnoseTask as DiagnoseContext
import app.diagnose3.NetDiagnose
import diagnose2.DiagnoseLogger
import java.util.concurrent.CancellationException

class NetworkDiagnoser(diagnoseContext: DiagnoseContext) : DiagnoseTask(diagnoseContext) {
    @Volatile
    private var pingStep: DiagnoseTask? = null

    @Volatile
    private var tracerouteStep: DiagnoseTask? = null

    @Volatile
    private var dnsStep: DiagnoseTask? = null

    @Volatile
    private var sslStep: DiagnoseTask? = null

    /**
     * Catches any throwable so that a broadcast failure inside diagnose()'s finally block cannot
     * replace the diagnosis outcome.
     */
    private fun sendResult(diagnoseResult: NetDiagnose) {
        try {
            val intent = Intent("com.netease.network.diagnose.result")
            intent.putExtra("diagnoseId", diagnoseResult.getDiagnoseId())
            intent.putExtra("diagnoseResult", diagnoseResult.toString())
            LocalBroadcastManager.getInstance(AppHolder.application).sendBroadcast(intent)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override suspend fun diagnose() {
        val weakRef = diagnoseContext.callback
        val startTime = System.currentTimeMillis()
        var userStopped = false
        var failure: Throwable? = null
        try {
            weakRef?.get()?.onDiagnoseStart(diagnoseContext.diagnoseId)
            NetworkDiagnoseTask(diagnoseContext).also { pingStep = it }.execute()
            weakRef?.get()?.onStepEnd(4)
            // The step after this one is DomainDiagnoser when concurrency is enabled in the global
            // config, otherwise HttpStep.
            DualStackDiagnose(diagnoseContext).also { tracerouteStep = it }.execute()
            (if (diagnoseContext.globalConfig.isConcurrentEnabled) DomainDiagnoser(diagnoseContext) else HttpStep(
                diagnoseContext
            )).also { dnsStep = it }.execute()
            HostDiagnose(diagnoseContext).also { sslStep = it }.execute()
            if (enabled) {
                weakRef?.get()?.onProgress(100)
                weakRef?.get()?.onStepStart(4)
            }
        } catch (e: CancellationException) {
            // Kotlin coroutine cancellation arrives as this exception type, so a stopped run skips
            // analysis and reporting.
            e.printStackTrace()
            userStopped = true
        } catch (e: DiagnoseException) {
            // A DiagnoseException leaves failure null, so the run still ends on the success path
            // with onResult and the broadcast.
            e.printStackTrace()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            failure = throwable
        } finally {
            // A stopped diagnosis only notifies the callback; otherwise the result is analysed and reported
            if (userStopped) {
                weakRef?.get()?.onFinish()
            } else {
                val diagnoseResult = diagnoseContext.diagnoseState
                // Elapsed wall time; for example, a start of 1000 ms and an end of 4500 ms gives
                // 3500.
                diagnoseResult.setUseTime(System.currentTimeMillis() - startTime)
                diagnoseResult.analyze()
                val summary = diagnoseResult.buildResult()
                weakRef?.get()?.onAnalyseItem(summary)
                val error = failure
                if (error != null) {
                    weakRef?.get()?.onError(400, error.message, diagnoseContext.diagnoseId)
                } else {
                    DiagnoseLogger.log(diagnoseResult.getDiagnoseId(), diagnoseResult.toString())
                    weakRef?.get()?.onResult(diagnoseResult)
                    sendResult(diagnoseResult)
                }
                // Reached for both failed and successful runs, but not after cancellation.
                AppConfigHolder.report(diagnoseResult.toJson3())
            }
        }
    }
}
