/*
 * Gives each TagHolder one lazily created supervisor scope on the immediate main dispatcher,
 * stored under a fixed key, so closing the holder cancels it.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private const val JOB_KEY = "JobSupervisor.JOB_KEY"

internal val TagHolder.supervisorScope: CoroutineScope get() {
    // The fast path returns the stored scope. On a race, setTagIfAbsent returns whichever scope
    // was stored first, so callers still share one scope.
    val scope: CoroutineScope? = getTag(JOB_KEY)
    if (scope != null) {
        return scope
    }
    return setTagIfAbsent(JOB_KEY, ContextScope(SupervisorJob() + Dispatchers.Main.immediate))
}
