package live

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide scope of live background work. It is never cancelled as a whole: whoever launches
 * a job keeps it and cancels it; a failing job does not cancel the others.
 */
private val liveScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

fun scopeFor(): CoroutineScope = liveScope
