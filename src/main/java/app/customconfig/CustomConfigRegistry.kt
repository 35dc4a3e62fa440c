/*
 * In-memory map from app key to AppConfig, filled by init. The first pair's key becomes the
 * default, and isUnconfigured stays true when init receives no pairs.
 */
package app.customconfig

object CustomConfigRegistry {
    private val configs = mutableMapOf<String, AppConfig>()
    private var defaultAppKey: String? = null
    var isUnconfigured: Boolean = true
        private set

    fun init(vararg pairs: Pair<String, String>) {
        if (pairs.isNotEmpty()) {
            defaultAppKey = pairs[0].first
            isUnconfigured = false
            pairs.forEach {
                configs[it.first] = AppConfig(it.first, it.second)
            }
        }
    }

    fun getDefaultAppKey() = defaultAppKey

    fun getConfig(appKey: String): AppConfig? {
        return configs[appKey]
    }

    /**
     * Returns the live mutable map itself, which callers iterate directly.
     */
    fun getConfigs() = configs
}
