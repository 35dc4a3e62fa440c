package base.scope

import androidx.lifecycle.MediatorLiveData
import coroutines.l0_2

open class LiveDataScopeHolder<T>(scope: l0_2) : ScopeHolder(scope) {
    /**
     * The MediatorLiveData is built on first access, not at construction.
     */
    private val lazyLiveData by lazy {
        MediatorLiveData<T>()
    }
}
