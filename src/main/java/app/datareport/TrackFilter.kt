package app.datareport

/**
 * Marker for a filter registered with the tracker (TrackerApi.addFilter).
 */
interface TrackFilter
