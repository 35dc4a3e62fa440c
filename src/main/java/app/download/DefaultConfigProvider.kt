/*
 * Returns the DownloadConfig given at construction, unchanged.
 */
package app.download

class DefaultConfigProvider(override val config: DownloadConfig) : ConfigProvider
