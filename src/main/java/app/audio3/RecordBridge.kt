/*
 * Exposes a "record" module to RN and H5 pages by mapping request method names to inner handler
 * classes and callback event names back to the handlers that listen for them. Handlers that must
 * answer later store the incoming request and forward the work to one shared VoiceRecordHelper.
 * When the matching callback event arrives, they answer that stored request with the event's code
 * and JSON payload. The companion builds the outgoing "record" events for volume, recording end,
 * upload result and playback end.
 */
package app.audio3

import android.Manifest
import app.AppContext
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.JsonUtils
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import kotlin.jvm.JvmStatic

open class RecordBridge(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    interface RecordSession

    /**
     * The helper is built on first access and is shared by all inner handlers; it uses the
     * dispatcher's activity, or the application context when no activity is attached.
     */
    private val lazyHandler = lazy {
        VoiceRecordHelper(dispatcher, dispatcher.activity ?: AppContext.getInstance())
    }

    /**
     * Delegates to lazyHandler and is open so a subclass can supply a different helper.
     */
    protected open val handler by lazyHandler

    override fun supports(webType: WebType)
        = webType == WebType.RN || webType == WebType.H5

    override fun release() {
        // Reading handler here creates the helper if no request ever used it, so release always
        // reaches a helper.
        super.release()
        handler.release()
    }

    override fun registerHandlers() {
        // Each key is the method name the page calls; the base class is given the handler class to
        // use for it.
        mHandlerClassMap["start"] = StartRecordHandler::class.java
        mHandlerClassMap["end"] = RecordEndHandler::class.java
        mHandlerClassMap["upload"] = UploadHandler::class.java
        mHandlerClassMap["playStart"] = PlayStartHandler::class.java
        mHandlerClassMap["playEnd"] = PlayEndHandler::class.java
    }

    override fun registerEventHandlers() {
        super.registerEventHandlers()
        // Only handlers that reply later are registered for an event; RecordEndHandler has none
        // because it never answers.
        mReceiverClassMap["uploadCallback"] = arrayOf(UploadHandler::class.java)
        mReceiverClassMap["playStartCallback"] = arrayOf(PlayStartHandler::class.java)
        mReceiverClassMap["playEndCallback"] = arrayOf(PlayEndHandler::class.java)
        mReceiverClassMap["startRecordCallback"] = arrayOf(StartRecordHandler::class.java)
    }

    inner class StartRecordHandler(private val dispatcher: WebViewJSBridge)
        : LegacyInnerHandler(dispatcher), JsEventListener {
        /**
         * Holds the latest request so the later callback event can answer it; a second request
         * before the callback overwrites it, and the reply goes to the newer one.
         */
        private var message: NativeRpcMessage? = null

        override fun supports(webType: WebType)
            = webType == WebType.RN || webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "startRecordCallback") {
                val obj = JsonUtils.stringToJson(params)
                // optInt yields 0 when the payload has no "code" field; the whole parsed payload
                // is passed along as the result data.
                mDispatcher.callbackResponse(NativeRpcResult.configCallback(message, obj.optInt("code"), obj))
            }
        }

        /**
         * Declares that this method needs the RECORD_AUDIO permission.
         */
        override fun getPermissions(): List<String>
            = arrayListOf(Manifest.permission.RECORD_AUDIO)

        /**
         * Missing params fall back to the opt defaults: empty strings, 0 for limitTime and false
         * for the booleans.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            message = rpcMessage
            val str = rpcMessage.params.optString("limit")
            val time = rpcMessage.params.optInt("limitTime")
            val noiseSuppress = rpcMessage.params.optBoolean("noisesuppress")
            val sampleRate = rpcMessage.params.optString("samplerate")
            val peak = rpcMessage.params.optString("peak")
            val needVolumeChange
                = rpcMessage.params.optBoolean("needVolumeChange")

            // The argument order differs from the read order: limitTime is passed last.
            handler.configureAndStart(str, noiseSuppress, sampleRate, peak, needVolumeChange, time)
        }
    }

    inner class RecordEndHandler(private val dispatcher: WebViewJSBridge)
        : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType)
            = webType == WebType.RN || webType == WebType.H5

        /**
         * Nothing is stored and no reply is sent from here.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            handler.stopRecording()
        }
    }

    inner class UploadHandler(private val dispatcher: WebViewJSBridge)
        : LegacyInnerHandler(dispatcher), JsEventListener {
        private var message: NativeRpcMessage? = null

        override fun supports(webType: WebType)
            = webType == WebType.RN || webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "uploadCallback") {
                val obj = JsonUtils.stringToJson(params)
                mDispatcher.callbackResponse(NativeRpcResult.configCallback(message, obj.optInt("code"), obj))
            }
        }

        /**
         * The answer arrives later through the "uploadCallback" event, which replies to this
         * stored request.
         */
        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            message = rpcMessage
            handler.checkLocalFile(rpcMessage.params.optString("id"))
        }

    }

    inner class PlayStartHandler(private val dispatcher: WebViewJSBridge)
        : LegacyInnerHandler(dispatcher), JsEventListener {
        private var message: NativeRpcMessage? = null

        override fun supports(webType: WebType)
            = webType == WebType.RN || webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "playStartCallback") {
                val obj = JsonUtils.stringToJson(params)
                mDispatcher.callbackResponse(NativeRpcResult.configCallback(message, obj.optInt("code"), obj))
            }
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The reply is sent when "playStartCallback" fires.
            message = rpcMessage
            val identify = rpcMessage.params.optString("id")
            handler.reportPlayerError(identify)
        }
    }

    inner class PlayEndHandler(private val dispatcher: WebViewJSBridge)
        : LegacyInnerHandler(dispatcher), JsEventListener {
        private var message: NativeRpcMessage? = null

        override fun supports(webType: WebType)
            = webType == WebType.RN || webType == WebType.H5

        override fun onEvent(event: String?, params: String?) {
            if (event == "playEndCallback") {
                val obj = JsonUtils.stringToJson(params)
                mDispatcher.callbackResponse(NativeRpcResult.configCallback(message, obj.optInt("code"), obj))
            }
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The reply is sent when "playEndCallback" fires.
            message = rpcMessage
            val identify = rpcMessage.params.optString("id")
            handler.onInitialized()
        }
    }

    /**
     * Static factories for events pushed to the page; every event is sent under the "record"
     * module name.
     */
    companion object {
        @JvmStatic
        fun getVolumeChangeEvent(volume: Int): NativeRpcMessage {
            return NativeRpcMessage.configEvent("record", "eventRecordVolumeChange", JsonUtils.jsonStr("volume", volume))
        }

        @JvmStatic
        fun getPlayAudioCompleteEvent(): NativeRpcMessage {
            // Sends "playEnd" with an empty identify.
            return getPlayAudioCompleteEvent("")
        }

        @JvmStatic
        fun getStopOrCompleteRecordEvent(localId: String, duration: Long): NativeRpcMessage {
            // Sends "end" with an empty filePath.
            return getStopOrCompleteRecordEvent(localId, duration, "")
        }

        @JvmStatic
        fun getUploadFileSuccessEvent(localId: String,
                                      playUrl: String, nosKey: String) =
            NativeRpcMessage.configEvent("record", "uploadEnd",
                JsonUtils.jsonStr("localId", localId,
                    "playUrl", playUrl,
                    "nosKey", nosKey))

        @JvmStatic
        fun getUploadFileFailEvent(localId: String, playUrl: String) =
            NativeRpcMessage.configEvent("record", "uploadFail",
                JsonUtils.jsonStr("localId", localId,
                    "playUrl", playUrl))

        @JvmStatic
        fun getPlayAudioCompleteEvent(identify: String): NativeRpcMessage {
            return NativeRpcMessage.configEvent("record", "playEnd", JsonUtils.jsonStr("identify", identify))
        }

        @JvmStatic
        fun getStopOrCompleteRecordEvent(localId: String, duration: Long,filePath: String): NativeRpcMessage {
            // The duration is written as a Long next to localId and filePath in the "end" payload.
            return NativeRpcMessage.configEvent("record", "end", JsonUtils.jsonStr(
                "localId", localId, "duration", duration, "filePath", filePath))
        }
    }

}
