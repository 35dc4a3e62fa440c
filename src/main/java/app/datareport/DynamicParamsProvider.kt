package app.datareport

/**
 * Supplies parameters that are read at report time, so they reflect the page's current state.
 */
interface DynamicParamsProvider {
    fun getViewDynamicParams(): Map<String, Any?>?
}
