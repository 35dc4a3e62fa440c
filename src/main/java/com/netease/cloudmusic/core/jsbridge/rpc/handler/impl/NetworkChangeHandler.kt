/*
 * Bridges Android connectivity broadcasts to the web bridge as network-change events for H5 and RN
 * pages, and registers the "info" status handler. The receiver is registered on the application
 * context as soon as the handler is constructed, and it stays registered until release runs.
 */
package com.netease.cloudmusic.core.jsbridge.rpc.handler.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import app.AppContext
import app.events2.NetworkEvents
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.JsonUtils
import app.util4.DeviceInfoUtils

import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.NetworkHandler

class NetworkChangeHandler(private val dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    private val netChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The broadcast intent's contents are ignored; the current type is queried afresh on
            // every broadcast.
            val netType = DeviceInfoUtils.getNetworkType()
            // 1 is mobile data, 2 is wifi
            val status = when (netType) {
                2 -> "wifi"
                1 -> "wwan"
                else -> "offline"
            }

            // Example: type 2 yields a payload built from the key "status" and the value "wifi",
            // which is then pushed to the page as a net-changed event.
            val json = JsonUtils.jsonStr("status", status)
            dispatcher.dispatchRequest(NetworkEvents.getNetChangedEvent(json))
        }
    }

    init {
        RegisterReceiverUtils.registerReceiver(
            AppContext.getContext(),
            netChangeReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        handlerClasses["info"] = NetworkHandler.NetworkStatusHandler::class.java
    }

    /**
     * The parent cleanup runs first, and then the receiver registered in init is detached from the
     * same application context.
     */
    override fun release() {
        super.release()
        AppContext.getContext().unregisterReceiver(netChangeReceiver)
    }
}
