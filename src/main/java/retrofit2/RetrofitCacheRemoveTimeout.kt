/*
 * Launches RetrofitCache.scheduleTimeout in this scope, which replaces any earlier timeout run.
 */
package retrofit2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.removeTimeout() {
    launch {
        RetrofitCache.scheduleTimeout()
    }
}
