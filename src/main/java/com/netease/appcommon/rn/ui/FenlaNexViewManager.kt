/*
 * Connects a native view type called FenlaNex to React Native JavaScript. createViewInstance
 * builds each view, and the @ReactProp setters pass each prop to the view's player as it changes.
 * JavaScript sends commands by the names in getCommandsMap, and receiveCommand turns the matching
 * integer ids into calls to start, stop or pause the player. Props set the player's configuration,
 * and commands control playback.
 */
package com.netease.appcommon.rn.ui

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.netease.appcommon.rn.alpha.FenlaNex

class FenlaNexViewManager : SimpleViewManager<FenlaNex>() {

    @ReactProp(name = "src")
    fun setSrc(view: FenlaNex?, src: String?) {
        // A null src is ignored rather than cleared, so removing the prop leaves the previous path
        // on the player.
        if (view == null || src == null) return
        view.player.setPath(src)
    }

    @ReactProp(name = "sizeMode")
    fun setSizeMode(view: FenlaNex?, sizeMode: String?) {
        if (view == null) return
        // A null or empty sizeMode leaves the player's current mode in place, and positionMode
        // below follows the same rule.
        if (!sizeMode.isNullOrEmpty()) {
            view.player.setSizeMode(sizeMode)
        }
    }

    @ReactProp(name = "positionMode")
    fun setPositionMode(view: FenlaNex?, positionMode: String?) {
        if (view == null) return
        if (!positionMode.isNullOrEmpty()) {
            view.player.setPositionMode(positionMode)
        }
    }

    /**
     * The JavaScript prop is named prefetchMp4, but it is passed to the player's setPrefetch.
     */
    @ReactProp(name = "prefetchMp4")
    fun setPrefetch(view: FenlaNex?, prefetch: Boolean) {
        if (view == null) return
        view.player.setPrefetch(prefetch)
    }

    @ReactProp(name = "loop")
    fun setLoop(view: FenlaNex?, loop: Boolean) {
        if (view == null) return
        view.player.setLoop(loop)
    }

    @ReactProp(name = "autoplay")
    fun setAutoStart(view: FenlaNex?, autoplay: Boolean) {
        if (view == null) return
        view.player.setAutoStart(autoplay)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FenlaNex {
        return FenlaNex(reactContext)
    }

    override fun receiveCommand(
        root: FenlaNex,
        commandId: Int,
        args: ReadableArray?
    ) {
        // Any id other than 1, 2 or 3 does nothing, and args is never read.
        when (commandId) {
            1 -> {
                root.player.start()
            }
            2 -> {
                root.player.stop()
            }
            3 -> {
                root.player.pause()
            }
        }
    }

    /**
     * These ids must match the when branches in receiveCommand: play is 1, stop is 2 and pause is
     * 3.
     */
    override fun getCommandsMap(): Map<String, Int?>? {
        return MapBuilder.of(
            "play", 1,
            "stop", 2,
            "pause", 3
        )
    }

    override fun getName(): String {
        return "FenlaNex"
    }
}
