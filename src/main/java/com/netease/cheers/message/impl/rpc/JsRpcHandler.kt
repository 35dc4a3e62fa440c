/*
 * Handles a web-page request to merge JSON key/value pairs into the local extension of an instant
 * message that is already stored, then answers the page once. handleRequest launches a coroutine
 * in the handler's own main-thread scope. handleRpcMessage does the lookup and update on the IO
 * dispatcher and the JSON parsing on the Default dispatcher. It folds every outcome into one
 * ProcessResult, then switches to Main to send the matching callback. release cancels the scope,
 * so it must be the last call; a launch on the cancelled scope does not run its body.
 */
package com.netease.cheers.message.impl.rpc

import app.ServiceLocator
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Types
import app.jsbridge.legacy.InnerHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.jsbridge.event.WebType

class JsRpcHandler(dispatcher: WebViewJSBridge) : InnerHandler(dispatcher) {

    /**
     * SupervisorJob keeps one failed request from cancelling the others that share this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun supports(webType: WebType): Boolean {
        // Only H5 and RN pages are served by this handler.
        return webType == WebType.H5 || webType == WebType.RN
    }

    /**
     * Each case becomes exactly one callback: Success returns the message, MessageNotFoundResult
     * sends 600, NoResultsResult 601, UpdateFailed 602 and JsonParseError 603.
     */
    private sealed class ProcessResult {
        data class Success(val message: IMMessage) : ProcessResult()

        object MessageNotFoundResult : ProcessResult()

        object NoResultsResult : ProcessResult()

        data class JsonParseError(val exception: Exception) : ProcessResult()

        data class UpdateFailed(val exception: Exception) : ProcessResult()
    }

    override fun handleRequest(rpcMessage: NativeRpcMessage) {
        super.handleRequest(rpcMessage)
        scope.launch {
            try {
                handleRpcMessage(rpcMessage)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                    "errorCode", 602,
                    "errorMsg", (e.message ?: "Unknown error")))
            }
        }
    }

    private suspend fun handleRpcMessage(rpcMessage: NativeRpcMessage) {
        val params = rpcMessage.params
        val result: ProcessResult =
            withContext(Dispatchers.IO) {
                val messageJson = params.optString("message")
                val localExtensionJson = params.optString("localExtension")

                val message = createMessageFromJson(messageJson)
                if (message == null) {
                    return@withContext ProcessResult.MessageNotFoundResult
                }

                try {
                    // Only the uuid of the parsed message is used; the stored copy returned by
                    // this query is the one that gets changed.
                    val messageList = NIMClient.getService(MsgService::class.java)
                        .queryMessageListByUuidBlock(listOf(message.uuid))
                    if (messageList.isEmpty()) {
                        return@withContext ProcessResult.NoResultsResult
                    }
                    // When several stored messages match, only the first is updated.
                    val realMessage = messageList[0]
                    // Merges the JSON-supplied entries into the message's existing local extension
                    val extensionResult = withContext(Dispatchers.Default) {
                        // Existing entries are copied first, so JSON keys override same-named
                        // ones: existing {a:1, b:2} plus JSON {b:3} gives {a:1, b:3}.
                        val newMap = HashMap<String, Any?>().apply {
                            realMessage.localExtension?.let { putAll(it) }
                        }
                        try {
                            val type =
                                Types.newParameterizedType(Map::class.java,
                                    String::class.java,
                                    Any::class.java)
                            // Valid JSON whose top level is not an object fails this cast, and the
                            // catch below reports it as 603.
                            val map: MutableMap<String, Any>? =
                                if (localExtensionJson.isEmpty()) null else
                                ServiceLocator.get(INetworkService::class.java).moshi.adapter<Any>(type).fromJson(
                                    localExtensionJson) as
                                        MutableMap<String, Any>?
                            map?.let { newMap.putAll(it) }
                        } catch (e: Exception) {
                            // This leaves only the inner withContext; the check below passes the
                            // error on to the outer block.
                            return@withContext ProcessResult.JsonParseError(e)
                        }
                        // The extension is replaced only after parsing succeeds, so on a 603 error
                        // the message keeps its old extension.
                        realMessage.localExtension = newMap
                    }
                    if (extensionResult is ProcessResult.JsonParseError) {
                        return@withContext extensionResult
                    }
                    // The merged extension is written back only here; an exception from the query
                    // or this call becomes UpdateFailed.
                    NIMClient.getService(MsgService::class.java).updateIMMessage(realMessage)
                    ProcessResult.Success(realMessage)
                } catch (e: Exception) {
                    ProcessResult.UpdateFailed(e)
                }
            }

        // Every outcome, errors included, is sent with configSuccessWithData and is told apart
        // only by errorCode.
        withContext(Dispatchers.Main) {
            when (result) {
                is ProcessResult.Success -> {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                        "message", messageToJson(result.message)))
                }

                is ProcessResult.MessageNotFoundResult -> {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                        "errorCode", 600))
                }

                is ProcessResult.NoResultsResult -> {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                        "errorCode", 601))
                }

                is ProcessResult.JsonParseError -> {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                        "errorCode", 603,
                        "errorMsg", "JSON parse error: ${result.exception.message}"))
                }

                is ProcessResult.UpdateFailed -> {
                    dispatcher.callbackResponse(NativeRpcResult.configSuccessWithData(rpcMessage,
                        "errorCode", 602,
                        "errorMsg", (result.exception.message ?: "Update failed")))
                }
            }
        }
    }

    override fun release() {
        super.release()
        // Requests still running stop at their next suspension point and send no response.
        scope.cancel()
    }
}
