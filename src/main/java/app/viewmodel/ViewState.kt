package app.viewmodel

/**
 * Marker for the state a [MviViewModel] holds and re-emits on every change.
 */
interface ViewState
