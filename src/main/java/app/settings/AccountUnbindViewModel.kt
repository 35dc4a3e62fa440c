/*
 * Exposes the unbind request to the UI and ties the repository's coroutines to viewModelScope.
 */
package app.settings

import androidx.lifecycle.viewModelScope
import app.viewmodel4.AppViewModel

class AccountUnbindViewModel : AppViewModel() {

    val repository by lazy { AccountUnbindRepository(viewModelScope) }

    fun unbindResult() = repository.unbind()

}
