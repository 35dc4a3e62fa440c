/*
 * Describes one intelligent-scheduling intervention: a module name, an action name, its JSON
 * request parameters and a type. Every field is private and read-only, so from outside an instance
 * can only be compared, hashed or printed.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

import org.json.JSONObject

//智能调度干预行为
@PublishedApi
internal class IntelligentAction(
    /**
     * 模块名
     */
    private val moduleName: String,
    /**
     * 接口名
     */
    private val actionName: String,
    /**
     * 接口请求参数
     */
    private val params: JSONObject,
    /**
     * 接口请求内容
     */
    private val type: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IntelligentAction) {
            return false
        }
        if (moduleName != other.moduleName) {
            return false
        }
        if (actionName != other.actionName) {
            return false
        }
        if (params != other.params) {
            return false
        }
        if (type != other.type) {
            return false
        }
        return true
    }

    /**
     * Folds the four field hashes as ((m*31 + a)*31 + p)*31 + t, in the same field order that
     * equals checks, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = moduleName.hashCode()
        result = 31 * result + actionName.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "IntelligentAction(moduleName=$moduleName, actionName=$actionName, params=$params, type=$type)"
    }
}
