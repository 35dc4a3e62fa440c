/*
 * Each onLanguageChanged call requests locations from a lazily created LocationViewModel, whose
 * mediator is observed forever with an empty success handler.
 */
package profile.language.vm

import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel

class LanguageViewModel : AppViewModel() {

    private val repository: LocationViewModel by lazy {
        LocationViewModel(viewModelScope).also {
            it.mediator.observeForeverResult(onSuccess = { })
        }
    }

    fun onLanguageChanged() {
        repository.getLocations()
    }
}
