package app.datareport

/**
 * Pluggable source of dynamic report parameters held by the report configuration.
 */
interface DynamicParams
