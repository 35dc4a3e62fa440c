/*
 * Declares one hook that takes a JsBridgeRouter and returns a JsBridgeRouter.
 */
package com.netease.appcommon.webview.dispatcher

import com.netease.cloudmusic.INoProguard
import app.jsbridge2.JsBridgeRouter

interface IJSBridgeProvider : INoProguard {

    fun gen(input: JsBridgeRouter): JsBridgeRouter
}
