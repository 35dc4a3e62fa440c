package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Process-wide coroutine scopes. The object itself is a scope on the default dispatcher; DEFAULT
 * and io are scopes on the default and IO dispatchers. Each has a SupervisorJob, so one failed
 * child does not cancel the others, and none is ever cancelled.
 */
object Dispatchers2 : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    @JvmField
    val DEFAULT: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmField
    val io: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
