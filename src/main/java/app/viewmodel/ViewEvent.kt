package app.viewmodel

/**
 * Marker for the events a screen sends into its [MviViewModel].
 */
interface ViewEvent
