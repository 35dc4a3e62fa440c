/*
 * Lazily builds one SayHiViewModel on this view model's scope and forwards load requests to it.
 */
package app.greet.sayhi

import androidx.lifecycle.viewModelScope
import app.viewmodel4.AppViewModel

class GreetViewModelHolder : AppViewModel() {

    val sayHiViewModel: SayHiViewModel by lazy {
        SayHiViewModel(viewModelScope)
    }

    /**
     * The LiveData that fetchSayHiMessages returns is ignored here.
     */
    fun loadSayHiMessages() {
        sayHiViewModel.fetchSayHiMessages()
    }
}
