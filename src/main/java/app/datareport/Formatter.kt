package app.datareport

/**
 * Pluggable formatter held by the report configuration.
 */
interface Formatter
