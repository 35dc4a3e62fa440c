package playerbase

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A coroutine scope per player, kept as one of its tags: it is made on first use and cancelled
 * when the player clears its tags (release).
 */
object CoroutineScopes {

    private const val SCOPE_KEY = "playerbase.CoroutineScopes.SCOPE_KEY"

    private class CloseableScope(override val coroutineContext: CoroutineContext) : CoroutineScope, Closeable {
        override fun close() {
            coroutineContext.cancel()
        }
    }

    fun scopeOf(player: Player): CoroutineScope {
        return player.getTag<CoroutineScope>(SCOPE_KEY)
            ?: player.setTagIfAbsent(SCOPE_KEY, CloseableScope(SupervisorJob() + Dispatchers.Main.immediate))
    }
}
