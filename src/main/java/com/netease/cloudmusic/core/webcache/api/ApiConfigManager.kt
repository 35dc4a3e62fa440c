package com.netease.cloudmusic.core.webcache.api

import com.netease.cloudmusic.core.webcache.vo.PageConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the page API configs that come with the web resource lists, keyed by page ("host/path").
 * A later list replaces the config of a page it names again.
 */
class ApiConfigManager private constructor() {

    private val configs = ConcurrentHashMap<String, PageConfig>()

    fun saveConfigs(pageConfigs: List<PageConfig>) {
        pageConfigs.forEach { config ->
            config.page?.let { configs[it] = config }
        }
    }

    fun getConfigs(): List<PageConfig> = configs.values.toList()

    companion object {
        private val INSTANCE by lazy { ApiConfigManager() }

        @JvmStatic
        fun instance(): ApiConfigManager = INSTANCE
    }
}
