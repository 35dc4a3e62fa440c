/*
 * Holds one intelligent-scheduling record returned by the package/rn/load request: dt, user id,
 * strategy type and strategy JSON string. All four are nullable and default to empty, and only the
 * strategy JSON has a getter.
 */
package com.netease.cloudmusic.reactnative.bundle.smart.meta

//智能调度接口请求封装类
@PublishedApi
internal class RNSmartData(
    private var dt: String? = "",
    private var user_id: String? = "",
    private var strategy_type: String? = "",
    private var strategy_json: String? = ""
) {

    fun getStrategyJson() = strategy_json

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RNSmartData) {
            return false
        }
        if (dt != other.dt) {
            return false
        }
        if (user_id != other.user_id) {
            return false
        }
        if (strategy_type != other.strategy_type) {
            return false
        }
        if (strategy_json != other.strategy_json) {
            return false
        }
        return true
    }

    /**
     * Each null field contributes 0. Fields are folded with factor 31 in the same order equals
     * checks, so equal records hash equally.
     */
    override fun hashCode(): Int {
        var result = dt?.hashCode() ?: 0
        result = 31 * result + (user_id?.hashCode() ?: 0)
        result = 31 * result + (strategy_type?.hashCode() ?: 0)
        result = 31 * result + (strategy_json?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RNSmartData(dt=$dt, user_id=$user_id, strategy_type=$strategy_type, strategy_json=$strategy_json)"
    }
}
