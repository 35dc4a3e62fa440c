/*
 * Lets H5 and RN pages query, start, stop and watch downloads on the shared Downloader instance.
 * registerHandlers maps findTask, startTask, stopTask and onUpdateTask to handler classes, and
 * registerEventHandlers routes onVisibilityChange events to StartTaskHandler. StartTaskHandler
 * records the ids of tasks started with stopWhenClosePage and stops them when a visibility event
 * reports visible as false. UpdateTaskHandler adds a Downloader listener when a request arrives,
 * and that listener forwards later state changes against the stored message until release removes
 * it.
 */
package app.jsbridge3

import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import com.netease.appcommon.transfer.common.downloader.Downloader
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsEventListener
import org.json.JSONException
import org.json.JSONObject

class DownloadTaskHandlers(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {

	companion object {
		/**
		 * Returns null when the key is absent or holds JSON null, so callers can tell a missing
		 * value from text. For example, {"taskId":null} gives null rather than the string "null"
		 * that optString alone would return.
		 */
		fun optJsonStringValue(json: JSONObject, key: String): String? {
			return if (json.isNull(key)) null else json.optString(key)
		}
	}

	override fun supports(webType: WebType): Boolean {
		return webType == WebType.H5 || webType == WebType.RN
	}

	class FindTaskHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)

			val json = rpcMessage.params
			// 先从taskId中查询，如果没有，再从fileUrl中查询
			val taskId = optJsonStringValue(json, "taskId")
			// taskId takes priority: a task found by id is answered at once and the URL lookup is
			// skipped, while a blank or unknown id falls through to fileUrl.
			if (!taskId.isNullOrBlank()) {
				Downloader.instance.findTask(taskId)?.let {
					return dispatcher.callbackResponse(
						NativeRpcResult.factory.configSuccessWithString(
							rpcMessage, it.toJson()
						)
					)
				}
			}
			val fileUrl = optJsonStringValue(json, "fileUrl")
			if (!fileUrl.isNullOrBlank()) {
				Downloader.instance.findTaskByUrl(fileUrl)?.let {
					return dispatcher.callbackResponse(
						NativeRpcResult.factory.configSuccessWithString(
							rpcMessage, it.toJson()
						)
					)
				}
			}
			// When neither lookup matches, the reply is a success with no task data rather than an
			// error.
			dispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
		}
	}

	class StartTaskHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher),
		JsEventListener {

		/**
		 * Holds the ids of tasks to stop when the page is hidden. Both start paths add to it, and
		 * it is emptied after the stop loop runs.
		 */
		private val tasksToStop = mutableListOf<String>()

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun onEvent(event: String?, params: String?) {
			if (event == "onVisibilityChange") {
				params?.takeIf { it.isNotBlank() }?.let {
					try {
						val json = JSONObject(it)
						// A missing or null visible field leaves the list untouched, so only an
						// explicit false stops the recorded tasks.
						if (json.isNull("visible")) return@let
						if (!json.optBoolean("visible")) {
							for (taskId in tasksToStop) {
								Downloader.instance.stopTask(taskId)
							}
							// The list is cleared so that a later hide event does not stop the
							// same ids again.
							tasksToStop.clear()
						}
					} catch (e: JSONException) {
						e.printStackTrace()
					}
				}
			}
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)

			val json = rpcMessage.params
			// 继续启动过去的任务
			if (resumeExistingTask(json, rpcMessage)) return
			// 开启一个新任务
			if (startNewTask(json, rpcMessage)) return
			// This is reached when there is no resumable taskId and no parseable request object.
			// For example, empty params {} produce error 400.
			dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
		}

		private fun startNewTask(params: JSONObject, rpcMessage: NativeRpcMessage): Boolean {
			params.optJSONObject("request")?.let { request ->
				Downloader.Request.fromJson(request.toString())?.let {
					val task = Downloader.instance.startTask(it)
					dispatcher.callbackResponse(
						NativeRpcResult.factory.configSuccessWithString(
							rpcMessage,
							task.toJson()
						)
					)
					// The task id is recorded only after the reply has been sent. The flag
					// defaults to false when it is absent.
					if (params.optBoolean("stopWhenClosePage")) {
						// 页面退出时候，要不要停止下载
						tasksToStop.add(task.taskId)
					}
					return true
				}
			}
			return false
		}

		/**
		 * Looks the id up first and then starts it with startTaskById. If either call returns
		 * null, the method returns false so that handleRequest tries a new request instead.
		 */
		private fun resumeExistingTask(params: JSONObject, rpcMessage: NativeRpcMessage): Boolean {
			val taskId = optJsonStringValue(params, "taskId")
			if (!taskId.isNullOrBlank()) {
				Downloader.instance.findTask(taskId)?.let {
					Downloader.instance.startTaskById(it.taskId)?.let { task ->
						dispatcher.callbackResponse(
							NativeRpcResult.factory.configSuccessWithString(
								rpcMessage, task.toJson()
							)
						)
						if (params.optBoolean("stopWhenClosePage")) {
							// 页面退出时候，要不要停止下载
							tasksToStop.add(task.taskId)
						}
						return true
					}
				}
			}
			return false
		}
	}

	class StopTaskHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {

		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)
			// 目前不支持之间传一个Down Task的参数，所以这里只能传taskid
			val params = rpcMessage.params
			val taskId = optJsonStringValue(params, "taskId")
			// Missing, null or blank ids are rejected with 400 before Downloader is called.
			if (taskId.isNullOrBlank()) {
				dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
				return
			}
			val task = Downloader.instance.stopTask(taskId)
			// A null result from stopTask is reported as error 500.
			if (task == null) {
				dispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 500))
			} else {
				dispatcher.callbackResponse(
					NativeRpcResult.factory.configSuccessWithString(
						rpcMessage,
						task.toJson()
					)
				)
			}
		}
	}

	class UpdateTaskHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
		override fun supports(webType: WebType): Boolean {
			return webType == WebType.H5 || webType == WebType.RN
		}

		override fun handleRequest(rpcMessage: NativeRpcMessage) {
			super.handleRequest(rpcMessage)
			// Each call replaces the stored message, so later updates are answered against the
			// most recent request. The same listener object is passed to addListener on every
			// call.
			this.rpcMessage = rpcMessage
			Downloader.instance.addListener(listener)
		}

		override fun release() {
			super.release()
			// Removing the listener stops state changes from being forwarded after release.
			Downloader.instance.removeListener(listener)
		}

		private var rpcMessage: NativeRpcMessage? = null
		private val listener = object : Downloader.TaskListener {
			override fun onTaskStateChanged(task: Downloader.Task, state: Downloader.State) {
				rpcMessage?.let {
					// A new Task is built with the reported state, so the JSON carries that state
					// rather than whatever state the passed task holds.
					val t = Downloader.Task(task.taskId, task.request, state)
					dispatcher.callbackResponse(
						NativeRpcResult.factory.configSuccessWithString(
							it,
							t.toJson()
						)
					)
				}
			}
		}
	}

	override fun registerHandlers() {
		handlerClasses.put("findTask", FindTaskHandler::class.java);
		handlerClasses.put("startTask", StartTaskHandler::class.java);
		handlerClasses.put("stopTask", StopTaskHandler::class.java);
		handlerClasses.put("onUpdateTask", UpdateTaskHandler::class.java);
	}

	override fun registerEventHandlers() {
		super.registerEventHandlers()
		// Visibility events go to StartTaskHandler.onEvent, which is where tasks flagged with
		// stopWhenClosePage are stopped.
		eventHandlerTypes.put("onVisibilityChange", arrayOf(StartTaskHandler::class.java));
	}
}
