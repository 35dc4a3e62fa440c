/*
 * A DiagnoseService.Stub whose execute caches each received result through DiagnoseLog and prints
 * any thrown exception instead of passing it to the caller.
 */
package diagnose2

import app.diagnose.DiagnoseService
import app.diagnose.cache.DiagnoseLog

/**
 * Diagnose2 日志上报
 */
class DiagnoseReporter : DiagnoseService.Stub() {
	override fun execute(diagnoseId: String, diagnoseResult: String) {
		runCatching {
			DiagnoseLog.cacheResult(diagnoseId, diagnoseResult)
		}.exceptionOrNull()?.printStackTrace()
	}
}
