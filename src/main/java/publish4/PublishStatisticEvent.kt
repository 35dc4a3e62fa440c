/*
 * Statistic event whose module name is always fixed to "PublishEngine".
 */
package publish4

class PublishStatisticEvent(key: String) : StatisticEvent("PublishEngine", key)
