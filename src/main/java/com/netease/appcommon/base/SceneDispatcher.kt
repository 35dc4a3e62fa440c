/*
 * Passes each scene to the registered listeners in insertion order, logs it in debug builds, and
 * records it as lastScene only after every listener has run.
 */
package com.netease.appcommon.base

import app.util4.AppUtils
import com.tencent.mm.opensdk.utils.Log

class SceneDispatcher : SceneListener {

    private val listeners = linkedSetOf<SceneListener>()

    private var lastScene: String = ""

    override fun onScene(scene: String) {
        if (AppUtils.isDebuggable())
            Log.d("SceneCatcher", "catch scene: $scene")
        listeners.forEach {
            it.onScene(scene)
        }
        lastScene = scene
    }
}
