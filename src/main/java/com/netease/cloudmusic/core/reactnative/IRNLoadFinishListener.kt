package com.netease.cloudmusic.core.reactnative

/**
 * Implemented by the activity or fragment hosting an RN page that wants to know when the page
 * reports it finished loading (bridge method rnStartup.didFinsihLoad).
 */
interface IRNLoadFinishListener {
    fun onLoadFinished()
}
