/*
 * Extends ScopeHolder with a MediatorLiveData that is created lazily, on first access.
 */
package base.scope

import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope

open class LiveDataScopeHolder<T>(scope: CoroutineScope) : ScopeHolder(scope) {
    private val lazyLiveData by lazy {
        MediatorLiveData<T>()
    }
}
