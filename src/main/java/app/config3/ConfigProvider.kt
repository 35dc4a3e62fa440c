package app.config3

/**
 * Where a web app config manager finds the URL of the config file for an app and a language.
 * An empty string means the source names no config.
 */
interface ConfigProvider {

    /**
     * Asks the config center again before answering.
     */
    suspend fun fetchConfigUrl(appKey: String, language: String): String

    /**
     * Answers from what the config center already gave.
     */
    fun resolveLocalConfigUrl(appKey: String, language: String): String
}
