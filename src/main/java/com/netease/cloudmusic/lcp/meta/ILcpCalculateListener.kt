/*
 * Contract for LCP results: calculateComplete receives a finished LcpShadowNode with its state,
 * and onError receives one of the paired code and message constants below.
 */
package com.netease.cloudmusic.lcp.meta

interface ILcpCalculateListener {
    companion object {
        const val BACKGROUND_LOAD = 1001
        const val FMP_AREA_NOT_ENOUGH = 1002
        const val EMPTY_SCREEN = 1003

        const val BACKGROUND_LOAD_MSG = "BACKGROUND_LOAD"
        const val FMP_AREA_NOT_ENOUGH_MSG = "FMP_AREA_NOT_ENOUGH"
        const val EMPTY_SCREEN_MSG = "EMPTY_SCREEN"
    }

    fun calculateComplete(lcpShadowNode: LcpShadowNode, state: Int): Boolean

    fun onError(errorCode: Int, errorMsg: String, state: Int)

    fun getTag(): Int
}
