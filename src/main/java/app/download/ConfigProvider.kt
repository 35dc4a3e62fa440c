/*
 * Supplies the DownloadConfig that download() hands to every task it builds.
 */
package app.download

interface ConfigProvider {
    val config: DownloadConfig
}
