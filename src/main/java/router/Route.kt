package router

/**
 * Route path of a page class; routePathOf reads it at run time to key the page's tracking.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String = "")
