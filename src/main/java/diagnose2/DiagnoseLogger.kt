/*
 * Caches a diagnose result through DiagnoseLog only when the id-based result flag in
 * NetworkDiagnoseConfig is on and the network state read at first use equals PageScene.MAIN.
 */
package diagnose2

import app.config.AppConfigHolder
import app.diagnose.PageScene
import app.diagnose.cache.DiagnoseLog
import app.diagnose3.NetworkDiagnoseConfig

/**
 * Diagnose2日志上报
 */
object DiagnoseLogger {
    /**
     * This is evaluated once, when the object is first loaded, so later changes to
     * AppConfigHolder.networkState are not seen.
     */
    private val enabled = AppConfigHolder.networkState!= PageScene.MAIN
    @JvmStatic
    fun log(diagnoseId: String?, diagnoseResult: String?) {
    	if (!NetworkDiagnoseConfig.enableGetDiagnoseResultWithId) {
    		return
    	}
        if (enabled) {
			return
        }
	    // 继续打印日志
        DiagnoseLog.cacheResult(diagnoseId, diagnoseResult)
    }
}
