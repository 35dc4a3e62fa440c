/*
 * Handles a web-view bridge call that sends an IM message and reports the outcome back to the
 * page. handleRequest launches a main-thread coroutine in which processRpcMessage builds the
 * message from JSON on the IO dispatcher. awaitSendResult then sends it through the session
 * operator and suspends until an event for that message reaches a final status. The result goes
 * back through dispatcher.callbackResponse, and every reply is built with configSuccessWithData,
 * so failures are signalled by the "errorCode" and "message" fields. The scope is shared by all
 * requests and is cancelled in release.
 */
package com.netease.cheers.message.impl.rpc

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.netease.appservice.router.KRouter
import com.netease.cheers.logger.IAdLogger
import com.netease.cheers.message.impl.getSingleSession
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.meta.CallbackExtension
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.jsbridge.event.WebType
import app.jsbridge.legacy.InnerHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.session3.MessageEvent
import app.session3.RefreshEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import app.ServiceFacade
import app.ServiceLocator

class SendMessageHandler(dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {

    /**
     * SupervisorJob keeps one request's failure from cancelling the others in the scope. The Main
     * dispatcher keeps bridge callbacks and observer registration on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun supports(webType: WebType): Boolean {
        // Only H5 and RN pages can reach this handler.
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        // An exception escaping processRpcMessage is caught here and answered with an empty
        // "message" and no errorCode, so the page still gets a reply.
        scope.launch {
            try {
                processRpcMessage(rpcMessage)
            } catch (e: Exception) {
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configSuccessWithData(
                        rpcMessage, "message", ""
                    )
                )
            }
        }
    }

    private suspend fun processRpcMessage(rpcMessage: NativeRpcMessage) {
        val params = rpcMessage.params
        // The opt* getters fall back to "" and false for missing keys, so a missing sessionId
        // reaches getSingleSession as an empty string.
        val messageJsonString = params.optString("message")
        val sessionId = params.optString("sessionId")
        val isResend = params.optBoolean("resend")

        // A null from createMessageFromJson becomes Ignored, so unparseable input is answered
        // rather than sent.
        val outcome = withContext(Dispatchers.IO) {
            createMessageFromJson(messageJsonString)?.let {
                SendOutcome.Success(message = it, resend = isResend)
            } ?: SendOutcome.Ignored
        }

        when (outcome) {
            is SendOutcome.Ignored -> withContext(Dispatchers.Main) {
                dispatcher.callbackResponse(
                    NativeRpcResult.factory.configSuccessWithData(
                        rpcMessage,
                        "message", messageToJson(null),
                        "errorCode", 500
                    )
                )
            }

            is SendOutcome.Success -> {
                // Suspends until the send reaches success or fail, or the scope is cancelled.
                val sendResult = awaitSendResult(
                    message = outcome.message,
                    resend = outcome.resend,
                    sessionId = sessionId
                )

                // Switches back to Main so the logger and bridge callbacks run on the main thread
                // whatever thread resumed the continuation.
                withContext(Dispatchers.Main) {
                    when (sendResult) {
                        is SendResult.Success -> {
                            val messageString =
                                messageToJson(sendResult.message)
                            // Records the successful send with the ad logger, passing the message
                            // type as af_message_type.
                            KRouter.getService(IAdLogger::class.java)
                                .firstDoing(
                                    64,
                                    mutableMapOf<String, String>().apply {
                                        put("af_message_type", outcome.message.msgType.toString())
                                    }
                                )
                            dispatcher.callbackResponse(
                                NativeRpcResult.factory.configSuccessWithData(
                                    rpcMessage,
                                    "code", 200,
                                    "message", messageString
                                )
                            )
                        }

                        is SendResult.Failed -> {
                            // awaitSendResult always supplies a code (a parsed code, 0 or -9999),
                            // so the branch without errorCode serves only a Failed built elsewhere
                            // with a null code.
                            if (sendResult.code != null) {
                                dispatcher.callbackResponse(
                                    NativeRpcResult.factory.configSuccessWithData(
                                        rpcMessage,
                                        "message", messageToJson(sendResult.message),
                                        "errorCode", sendResult.code
                                    )
                                )
                            } else {
                                dispatcher.callbackResponse(
                                    NativeRpcResult.factory.configSuccessWithData(
                                        rpcMessage,
                                        "message", messageToJson(sendResult.message)
                                    )
                                )
                            }
                        }

                        is SendResult.Exception -> dispatcher.callbackResponse(
                            NativeRpcResult.factory.configSuccessWithData(
                                rpcMessage,
                                "message", messageToJson(sendResult.message),
                                "errorCode", 500
                            )
                        )
                    }
                }
            }
        }
    }

    private suspend fun awaitSendResult(
        message: IMMessage,
        resend: Boolean,
        sessionId: String
    ): SendResult {
        // The continuation is resumed by the observer on a final status, by the missing-owner
        // branch, or dropped on cancellation.
        return suspendCancellableCoroutine { cont ->
            val owner =
                dispatcher.fragment?.viewLifecycleOwner ?: dispatcher.activity as? FragmentActivity
            val sessionService = ServiceLocator.getService(ISessionService::class.java)
            val session = sessionService.getSingleSession(sessionId)
            val messageOperator = session.operator

            // Declared before assignment so the observer can remove itself and the cancellation
            // handler can refer to it.
            lateinit var mPayloadObserver: Observer<MessageEvent>

            // Resumes with a failed result built from the callback extension of a RefreshEvent
            val parseCallback: (RefreshEvent) -> Unit = { payload ->
                val callbackInfo = runCatching {
                    // Parse failures are swallowed, which leaves callbackInfo null. For example,
                    // with no bizExt.errorCode and a responseCode of 416 the code is 416, and with
                    // neither the code is 0 and the text is "".
                    ServiceFacade.getService(INetworkService::class.java).moshi
                        .adapter(CallbackExtension::class.java)
                        .fromJson(payload.message.callbackExtension)
                }.getOrNull()
                val errorCode =
                    callbackInfo?.bizExt?.errorCode ?: callbackInfo?.responseCode ?: 0
                val msg = callbackInfo?.bizExt?.errorMsg ?: callbackInfo?.antiSpam?.msg ?: ""
                cont.resume(SendResult.Failed(message, errorCode, msg))
            }

            mPayloadObserver = object : Observer<MessageEvent> {
                override fun onChanged(value: MessageEvent) {
                    handlePayload(value)
                }

                private fun handlePayload(payload: MessageEvent) {
                    if (payload is RefreshEvent) {
                        // The session stream carries events for other messages too, so matching on
                        // uuid keeps only this send.
                        if (payload.message.uuid != message.uuid) return
                        // Detached on the first matching success or fail event, so this observer
                        // resumes the continuation at most once.
                        val status = payload.message.status
                        // Intermediate statuses leave the observer attached so it can wait for the
                        // final one.
                        if (status != MsgStatusEnum.success && status != MsgStatusEnum.fail) return
                        messageOperator.getEvents().removeObserver(mPayloadObserver)
                        when (payload.message.status) {
                            MsgStatusEnum.success -> cont.resume(SendResult.Success(message))
                            MsgStatusEnum.fail -> parseCallback(payload)
                            else -> Unit
                        }
                    }
                }
            }

            // On cancellation, for example when release cancels the scope, the observer is
            // detached so the stream stops referring to this continuation.
            cont.invokeOnCancellation {
                messageOperator.getEvents().removeObserver(mPayloadObserver)
            }

            if (owner != null) {
                // Observing before sendMessage means a status event emitted during the send is not
                // missed.
                messageOperator.getEvents().observe(owner, mPayloadObserver)
                messageOperator.sendMessage(message, true)
            } else {
                cont.resume(
                    SendResult.Failed(message, -9999, "No lifecycle owner available")
                )
            }
        }
    }

    /**
     * SendResult is the outcome of one send attempt, and each variant carries the message so it
     * can be serialized into the reply.
     */
    private sealed class SendResult {
        data class Success(val message: IMMessage) : SendResult()
        data class Failed(val message: IMMessage, val code: Int?, val error: String?) :
            SendResult()

        data class Exception(val message: IMMessage, val exception: Throwable?) :
            SendResult()
    }

    override fun release() {
        super.release()
        // Cancelling the scope cancels in-flight requests, and their invokeOnCancellation handlers
        // detach the pending observers.
        scope.cancel()
    }

    /**
     * SendOutcome records whether the JSON produced a message (Success with the resend flag) or
     * not (Ignored).
     */
    private sealed class SendOutcome {
        object Ignored : SendOutcome()

        data class Success(val message: IMMessage, val resend: Boolean) : SendOutcome()
    }
}
