package app.datareport

/**
 * Pluggable refer strategy held by the report configuration.
 */
interface ReferStrategy
