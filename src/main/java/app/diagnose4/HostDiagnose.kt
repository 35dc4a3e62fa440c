/*
 * When speed testing is enabled, runs the speed test against the configured URL with the shared
 * diagnose state. The elapsed wall-clock time is stored, and throwables are printed and swallowed.
 */
package app.diagnose4

import app.diagnose3.DiagnoseTask
import app.gartavia.ActorEvent

class HostDiagnose(diagnoseContext: DiagnoseTask) : JobAwareDiagnoser(diagnoseContext) {
    override suspend fun diagnose() {
        try {
            val diagnose = diagnoseContext.diagnoseState
            val globalConfig = diagnoseContext.globalConfig
            if (!globalConfig.isSpeedTestEnabled) {
                return
            }

            val startTime = System.currentTimeMillis()

            ActorEvent().runSpeedTest(diagnose, globalConfig.speedTestUrl)

            // Reached only if the speed test returned without throwing; otherwise no duration is
            // stored.
            diagnose.setSpdtestTime(System.currentTimeMillis() - startTime)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
