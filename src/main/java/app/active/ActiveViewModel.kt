/*
 * View model that owns the active feature's data source, two gap repositories and preferences,
 * each built on first access and reused afterwards.
 */
package app.active

import androidx.lifecycle.viewModelScope
import app.viewmodel4.AppViewModel

internal class ActiveViewModel : AppViewModel() {

    /**
     * The data source and both repositories share viewModelScope, so their work ends when this
     * view model is cleared.
     */
    val activeSource by lazy { ActiveDataSource(viewModelScope) }

    val sessionRepository by lazy { SessionGapRepository(viewModelScope) }

    val onlineRepository by lazy { OnlineGapRepository(viewModelScope) }

    val preferences by lazy { ActivePreferences() }

}
