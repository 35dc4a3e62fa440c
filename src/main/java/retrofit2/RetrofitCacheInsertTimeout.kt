/*
 * Starts RetrofitCache.scheduleTimeout in a new coroutine of this scope, without waiting for it.
 */
package retrofit2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.insertTimeout() {
    launch {
        RetrofitCache.scheduleTimeout()
    }
}
