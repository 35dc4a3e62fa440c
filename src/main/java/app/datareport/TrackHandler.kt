package app.datareport

/**
 * Marker for the handler the tracker hands its events to (TrackerApi.setHandler).
 */
interface TrackHandler
