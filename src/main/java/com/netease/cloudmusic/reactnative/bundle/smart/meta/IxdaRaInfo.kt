/*
 * Carries spm and scm identifiers, an optional strategy array, a needs-update flag and an optional
 * module name for intelligent scheduling. Equality and hashing use only spm, scm and module name,
 * so strategy and needUpdate never affect them.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import java.util.Arrays

/**
 * 针对智能调度的 IxdaRa 信息。
 *
 */
@PublishedApi
internal class IxdaRaInfo(
    private var spm: String = "",
    private var scm: String = "",
    private var strategy: Array<String>? = null,
    private var needUpdate: Boolean = true,
    private var moduleName: String? = null,
) {
    fun isNeedUpdate() = needUpdate

    fun getScm() = scm

    fun getSpm() = spm

    fun getStrategy() = strategy
    fun setModuleName(moduleName: String?) {
        this.moduleName = moduleName
    }

    override fun equals(other: Any?): Boolean {
        return if (other is IxdaRaInfo) {
            spm == other.spm && scm == other.scm && moduleName == other.moduleName
        } else {
            super.equals(other)
        }
    }

    fun setNeedUpdate(needUpdate: Boolean) {
        this.needUpdate = needUpdate
    }

    fun setStrategy(strategy: Array<String>?) {
        this.strategy = strategy
    }

    /**
     * A null module name hashes like an empty one. Changing it via setModuleName changes the hash,
     * so don't mutate instances kept in hash-based collections.
     */
    override fun hashCode(): Int {
        val content = arrayOf(spm, scm, moduleName ?: "")
        return Arrays.hashCode(content)
    }

    override fun toString(): String {
        return "IxdaRaInfo(spm=$spm, scm=$scm, strategy=${Arrays.toString(strategy)}, needUpdate=$needUpdate, moduleName=$moduleName)"
    }
}
