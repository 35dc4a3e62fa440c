package app.viewmodel

/**
 * Marker for the one-shot effects a [MviViewModel] sends back to its screen.
 */
interface ViewEffect
