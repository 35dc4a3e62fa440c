/*
 * Base for a suspendable diagnostic step bound to a context task; execute just runs diagnose
 * unless overridden.
 */
package app.diagnose4

import app.diagnose3.DiagnoseTask as DiagnoseContext

abstract class DiagnoseTask(val diagnoseContext: DiagnoseContext) {

    val diagnoseName: String
        get() = diagnoseContext.diagnoseId
    /**
     * Read once from isStarted at construction, so later context changes don't update it.
     */
    protected var enabled: Boolean = diagnoseContext.isStarted
        private set

    protected abstract suspend fun diagnose()

    open suspend fun execute() {
        diagnose()
    }
}
