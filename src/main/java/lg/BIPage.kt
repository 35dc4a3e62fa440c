package lg

/**
 * BI page of a class: host and path of the page that BIViewLogObserver reports; an empty host
 * means BiEvent.defaultHost.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BIPage(val host: String = "", val path: String = "")
