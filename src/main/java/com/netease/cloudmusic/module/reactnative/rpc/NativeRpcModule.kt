package com.netease.cloudmusic.module.reactnative.rpc

import android.app.Activity
import android.content.Intent
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * NERCTNativeRPCModule: the RN side of the native RPC bridge. JS sends a message (dispatch with a
 * map, dispatchJson with its JSON text); it goes to the page's RpcMessageRouter when the current
 * activity is one (MoyiRNActivity checks permissions first), else straight to dispatchRpcMessage,
 * which hands it to the JS bridge dispatcher's handler for the message's module. Handlers answer
 * through callbackWithAction / callbackRpcResult, which emit the result to JS as RESULT_EVENT.
 */
abstract class NativeRpcModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
    RpcModule, WebBridgeCallback, LifecycleEventListener {

    companion object {
        const val MODULE_NAME = "NERCTNativeRPCModule"

        /** Device event carrying each result (RpcMessageUtils.resultToMap) back to JS. */
        const val RESULT_EVENT = "NERCTNativeRPCResult"
    }

    private val mapConverter = MapMessageConverter()
    private val jsonConverter = JsonMessageConverter()
    private var attachedActivity: Activity? = null

    /**
     * The dispatcher the handlers are registered on, made once on first use.
     */
    protected val mDispatcher: WebViewJSBridge by lazy { getJSBridgeDispatcher() }

    override val dispatcher: WebViewJSBridge
        get() = mDispatcher

    abstract fun getJSBridgeDispatcher(): WebViewJSBridge

    override fun getName(): String = MODULE_NAME

    override fun initialize() {
        super.initialize()
        reactApplicationContext.addLifecycleEventListener(this)
    }

    override fun getWebType(): WebType = WebType.RN

    @ReactMethod
    fun dispatch(message: ReadableMap) {
        mapConverter.convert(message)?.let { route(it) }
    }

    @ReactMethod
    fun dispatchJson(message: String) {
        jsonConverter.convert(message)?.let { route(it) }
    }

    private fun route(message: NativeRpcMessage) {
        UiThreadUtil.runOnUiThread {
            attachCurrentActivity()
            val router = attachedActivity as? RpcMessageRouter
            if (router != null) {
                router.dispatch(message)
            } else {
                dispatchRpcMessage(message)
            }
        }
    }

    override fun dispatchRpcMessage(message: NativeRpcMessage) {
        mDispatcher.dispatchRequestByName(message, message.module)
    }

    override fun callbackWithAction(action: Int, result: NativeRpcResult) {
        callbackRpcResult(result)
    }

    override fun callbackRpcResult(result: NativeRpcResult) {
        val context = reactApplicationContext
        if (!context.hasActiveCatalystInstance()) {
            return
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(RESULT_EVENT, RpcMessageUtils.resultToMap(result))
    }

    override fun processOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Drops the handlers the dispatcher made, e.g. when the page is reset.
     */
    fun cleanHandler() {
        mDispatcher.release()
    }

    /**
     * Called once per activity the module starts serving: the dispatcher acts for it and a page
     * that routes messages (RpcMessageRouter) gets this module.
     */
    open fun onActivityAttached(activity: Activity) {
        mDispatcher.setActivity(activity)
        (activity as? RpcMessageRouter)?.register(this)
    }

    open fun onActivityDestroy(activity: Activity) {
        (activity as? RpcMessageRouter)?.unregister(this)
        mDispatcher.release()
    }

    private fun attachCurrentActivity() {
        val activity = currentActivity ?: return
        if (activity !== attachedActivity) {
            attachedActivity = activity
            onActivityAttached(activity)
        }
    }

    override fun onHostResume() {
        attachCurrentActivity()
    }

    override fun onHostPause() {}

    override fun onHostDestroy() {
        val activity = attachedActivity ?: return
        attachedActivity = null
        onActivityDestroy(activity)
    }
}
