/*
 * Holds the fields of one crash record as mutable properties, each defaulting to an empty string,
 * false or zero, except enabled, which starts true.
 */
package com.netease.cloudmusic.monitor.exception

/**
 *
 * @param crashType 类型
 *
 */
class CrashModel(var crashType: String = "") {
    var timestamp: Long = 0L
    var silent: Boolean = false
    var sessionId: String = ""
    var deviceId: String = ""
    var stackTrace: String = ""
    var message: String = ""
    var reason: String = ""
    var packageName: String = ""
    var versionName: String = ""
    var osVersion: String = ""
    var extraInfo: String? = ""
    var threadName: String = ""
    var logTag: String = ""
    var buildId: String = ""
    var deviceModel: String = ""
    var processName: String = ""
    var brand: String = ""
    var abi: String = ""
    var fingerprint: String = ""
    var manufacturer: String = ""
    var enabled: Boolean = true
    var cpuArch: String = ""

    /**
     * Equality looks only at crashType, so two records with the same type but different timestamps
     * or stacks are equal and collapse to one entry in a set or as a map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrashModel) return false
        if (crashType != other.crashType) return false
        return true
    }

    override fun hashCode(): Int {
        return crashType.hashCode()
    }

    override fun toString(): String {
        return "CrashModel(crashType=$crashType)"
    }


}
