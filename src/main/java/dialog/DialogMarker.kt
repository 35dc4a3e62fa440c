package dialog

/**
 * Marker a builder may hand to its dialog's config (DialogConfig.setMarker); the builders hand
 * none.
 */
interface DialogMarker
