/*
 * Callback that takes a scene id string from a scene source.
 */
package com.netease.appcommon.base

interface SceneListener {

    fun onScene(scene: String)
}
