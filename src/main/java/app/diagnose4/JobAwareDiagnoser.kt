/*
 * Runs diagnose inside a child coroutine scope and keeps that scope's Job in a private field while
 * it runs.
 */
package app.diagnose4

import app.diagnose3.DiagnoseTask as DiagnoseContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

abstract class JobAwareDiagnoser(diagnoseContext: DiagnoseContext) : DiagnoseTask(diagnoseContext) {
    /**
     * Set only while execute is running diagnose, and null before the first run and after diagnose
     * returns normally.
     */
    private var job: Job? = null

    override suspend fun execute() {
        coroutineScope {
            // Keep the running scope's job while the diagnosis runs.
            job = coroutineContext[Job]
            diagnose()
            job = null
        }
    }
}
