package app.datareport

/**
 * Pluggable transport held by the report configuration.
 */
interface Reporter
