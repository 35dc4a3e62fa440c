/*
 * Holds screen state in a StateFlow seeded once from createInitialState. Events passed to
 * sendEvent go through a shared flow that init collects in viewModelScope and hands to
 * handleEvent. Effects travel through a channel exposed as a flow, and updateState publishes a
 * reduced copy of the current state.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<State : ViewState, Event : ViewEvent, Effect : ViewEffect> : ViewModel() {

    /**
     * Declared above stateFlow because property initializers run top to bottom, so the lazy must
     * exist before getInitialState reads it.
     */
    private val stateLazy = lazy { createInitialState() }
    private val stateFlow = MutableStateFlow(getInitialState())

    private val state: StateFlow<State> = stateFlow.asStateFlow()

    private val stateLiveData: LiveData<State> = stateFlow.asLiveData()

    /**
     * Has no replay or buffer: an event emitted with no subscriber is dropped, and emit suspends
     * until subscribers take it.
     */
    private val eventFlow = MutableSharedFlow<Event>()
    private val events: SharedFlow<Event> = eventFlow.asSharedFlow()


    /**
     * Rendezvous channel: send suspends until a collector receives, and receiveAsFlow hands each
     * effect to only one collector.
     */
    private val effectChannel = Channel<Effect>()
    private val effects: Flow<Effect> = effectChannel.receiveAsFlow()

    fun getCurrentState(): State = stateFlow.value

    fun getEffects(): Flow<Effect> = effects

    fun getStateFlow() = state

    fun getEvents(): SharedFlow<Event> = events

    abstract fun createInitialState(): State

    private fun getInitialState(): State = stateLazy.value


    init {
        observeEvents()
    }

    private fun observeEvents() {
        viewModelScope.launch {
            events.collect { event -> handleEvent(event) }
        }
    }

    abstract fun handleEvent(event: Event)

    fun sendEvent(event: Event) {
        viewModelScope.launch {
            eventFlow.emit(event)
        }
    }

    fun sendEffect(effect: Effect) {
        viewModelScope.launch {
            effectChannel.send(effect)
        }
    }

    /**
     * StateFlow ignores a reduced state equal to the current one, so observers get no emission for
     * it.
     */
    fun updateState(reduce: State.() -> State) {
        val newState = getCurrentState().reduce()
        stateFlow.value = newState
    }


}
