package statistic

/**
 * The legacy "statistic" service of ServiceFacade.getLegacyService: a BI log whose arguments are
 * key/value pairs, e.g. log("view", "page", "home").
 */
interface StatisticService {
    fun log(action: String?, vararg pairs: Any?)
}
