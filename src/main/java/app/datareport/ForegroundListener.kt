package app.datareport

/**
 * Marker for a listener the tracker notifies of the app's foreground/background switches.
 */
interface ForegroundListener
