package pagehandler

/**
 * A "router" JS handler that knows the page name JS registered for a component. RNHost asks it
 * first when building a page path; null or empty means it has none.
 */
interface RouterBridge {
    fun getPageName(componentName: String): String?
}
