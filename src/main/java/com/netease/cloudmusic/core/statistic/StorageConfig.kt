/*
 * Holds log storage directories and an on/off flag, and builds per-user cache and flush paths
 * under baseDir; the constructor rejects an empty migrate or flush directory.
 */
package com.netease.cloudmusic.core.statistic

import java.io.File

class StorageConfig(val dstMigrateDir: String, val dstFlushDir: String, val flushPrefix: String, val userInfo: String) {
    private var enabled = true

    fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    var fileProvider: ((String) -> List<File>)? = null

    var baseDir: String? = null

    fun getCachePath(userId: String?): String {
        val localBaseDir = baseDir
        // A missing base dir or user gives an empty string rather than a partial path; for
        // example, base "/data/log" and user "42" give "/data/log/cache/42" on Unix.
        if (localBaseDir.isNullOrEmpty() || userId.isNullOrEmpty()) {
            return ""
        }
        return "${localBaseDir}${File.separator}cache${File.separator}${userId}"
    }

    fun getFlushPath(userId: String?): String {
        val localBaseDir = baseDir
        if (localBaseDir.isNullOrEmpty() || userId.isNullOrEmpty()) {
            return ""
        }
        return "${localBaseDir}${File.separator}flush${File.separator}${userId}"
    }

    init {
        require(dstMigrateDir.isNotEmpty())  {
            "empty migrate dir"
        }
        require(dstFlushDir.isNotEmpty()) {
            "empty flush dir"
        }
    }
}
