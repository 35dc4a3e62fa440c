/*
 * Gives web pages access to tracking: logging and reporting events one at a time or in batches,
 * reporting a page view, reading referral values and rebuilding a view tree. Each action name maps
 * to an inner handler. The handler reads its params from the message, passes them to the
 * TrackerDelegate singleton along with the page's WebView, and answers with success or a 400 for
 * malformed JSON. Most handlers accept only H5 pages, while "refers" and "rebuildVTree" also
 * accept RN. When the WebView is missing, the log, event and report handlers return with no reply,
 * but "rootInfo" sends a 500. "report" and "reportBatch" share reportEvent, which turns one JSON
 * entry into a detailed report.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.app.Activity
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.jsbridge.event.WebType
import app.jsbridge.legacy.LegacyInnerHandler
import app.jsbridge.legacy.LegacyModuleHandler
import app.jsbridge.result.NativeRpcMessage
import app.jsbridge.result.NativeRpcResult
import app.track.TrackerDelegate
import vtree.VTreeManager
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class StatisticsHandler(dispatcher: WebViewJSBridge) : LegacyModuleHandler(dispatcher) {
    override fun supports(webType: WebType): Boolean {
        return webType == WebType.H5 || webType == WebType.RN
    }

    override fun registerHandlers() {
        mHandlerClassMap["log"] = LogHandler::class.java
        mHandlerClassMap["logBatch"] = LogBatchHandler::class.java
        mHandlerClassMap["event"] = EventHandler::class.java
        mHandlerClassMap["refers"] = ReferHandler::class.java
        mHandlerClassMap["report"] = ReportHandler::class.java
        mHandlerClassMap["reportBatch"] = ReportBatchHandler::class.java
        mHandlerClassMap["rebuildVTree"] = RebuildVTreeHandler::class.java
        mHandlerClassMap["rootInfo"] = RootInfoHandler::class.java
    }

    internal inner class EventHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val webView: WebView? = mDispatcher.getWebView()
                // With no WebView, the page gets no reply at all, not even an error.
                if (webView != null) {
                    // Both "event" and "refer" are required. getString throws for either missing
                    // key, giving a 400 before anything is reported.
                    val event: String = rpcMessage.params.getString("event")
                    val refer: String = rpcMessage.params.getString("refer")
                    TrackerDelegate.getInstance().reportPair(webView, event, refer)
                    mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
                }
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    internal inner class LogBatchHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val webView: WebView? = mDispatcher.getWebView()
                if (webView != null) {
                    val logs: JSONArray = rpcMessage.params.getJSONArray("logs")
                    val length: Int = logs.length()
                    if (length > 0) {
                        var i: Int = 0
                        // Entries are reported one at a time with no rollback. If the entry at
                        // index 2 of 5 is malformed, entries 0 and 1 are already reported when the
                        // page receives the 400.
                        while (i < length) {
                            val log_json: JSONObject = logs.getJSONObject(i)
                            val event: String = log_json.getString("event")
                            // Each entry needs a string "event" and an object "params". A params
                            // value that is not an object makes getJSONObject throw.
                            val params: JSONObject = log_json.getJSONObject("params")
                            TrackerDelegate.getInstance().reportJson(webView, event, params)
                            i++
                        }
                    }
                    mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
                }
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    internal inner class LogHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val webView: WebView? = mDispatcher.getWebView()
                if (webView != null) {
                    val event: String = rpcMessage.params.getString("event")
                    // "params" must be a JSON object. A string or an array there throws and is
                    // answered with 400.
                    val params: JSONObject = rpcMessage.params.getJSONObject("params")
                    TrackerDelegate.getInstance().reportJson(webView, event, params)
                    mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
                }
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    internal inner class RebuildVTreeHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The inherited handling runs first, then the view tree is rebuilt for the
            // dispatcher's activity. This method sends no reply of its own.
            super.handleRequest(rpcMessage)
            VTreeManager.reBuildVTree(mDispatcher?.getActivity())
        }
    }

    internal inner class ReferHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5 || webType == WebType.RN
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            try {
                val data: JSONObject = JSONObject()
                // A missing key gives "", which is not "all". Splitting it yields [""], which
                // matches no case, so the reply holds an empty refers object.
                val key: String = rpcMessage.params.optString("key", "")
                val keys: List<String>
                if ("all" == key) {
                    keys = listOf(
                        "sessid",
                        "sidrefer",
                        "eventrefer",
                        "multirefers",
                        "hsrefer",
                        "rqRefer"
                    )
                } else {
                    // Names are split on commas with no trimming. For "sessid, sidrefer", only
                    // "sessid" matches, because the second name keeps its leading space.
                    keys = key.split(",")
                }
                for (s in keys) {
                    // Unknown names are skipped, and a name listed twice just writes the same key
                    // again.
                    when (s) {
                        "sessid" -> data.put(
                            "sessid",
                            TrackerDelegate.getInstance().getSessionId()
                        )

                        "sidrefer" -> data.put(
                            "sidrefer",
                            TrackerDelegate.getInstance().getObserverId()
                        )

                        "multirefers" -> data.put(
                            "multirefers",
                            TrackerDelegate.getInstance().getChannel()
                        )

                        "eventrefer" -> {
                            data.put(
                                "eventrefer",
                                TrackerDelegate.getInstance().getDeviceKey()
                            )
                            // Asking for "eventrefer" can add a second key, "undefinedEventRefer",
                            // but only when a token exists.
                            val token: String? = TrackerDelegate.getInstance().getToken()
                            if (token != null) {
                                data.put("undefinedEventRefer", token)
                            }
                        }

                        "hsrefer" -> data.put(
                            "hsrefer",
                            TrackerDelegate.getInstance().getVersion()
                        )

                        "rqRefer" -> data.put(
                            "rqRefer",
                            TrackerDelegate.getInstance().getAppId()
                        )

                        else -> {}
                    }
                }
                val factory: NativeRpcResult.Factory = NativeRpcResult.factory
                val ret_data: JSONObject = JSONObject()
                ret_data.put("refers", data)
                // The page receives {"refers": {...}} holding only the names it asked for. Success
                // goes through callbackResponseAsync, while every other reply in this module uses
                // callbackResponse.
                mDispatcher.callbackResponseAsync(factory.configSuccess(rpcMessage, ret_data))
            } catch (e: Exception) {
                // Any exception, including one thrown by TrackerDelegate, is answered with 500 and
                // the exception message, or "" when there is none.
                val factory: NativeRpcResult.Factory = NativeRpcResult.factory
                val message: String? = e.message
                mDispatcher.callbackResponse(
                    factory.configError(
                        rpcMessage,
                        500,
                        message ?: ""))
            }
        }
    }

    internal inner class ReportBatchHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val webView: WebView? = mDispatcher.getWebView()
            // The WebView is checked before parsing, so with no WebView even malformed input gets
            // no reply.
            if (webView == null) {
                return
            }
            try {
                val logs: JSONArray = rpcMessage.params.getJSONArray("logs")
                val length: Int = logs.length()
                if (length > 0) {
                    var i: Int = 0
                    // As in the log batch, earlier entries stay reported when a later entry throws
                    // and the page receives a 400.
                    while (i < length) {
                        val log_json: JSONObject = logs.getJSONObject(i)
                        reportEvent(log_json, webView)
                        i++
                    }
                }
                mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    internal inner class ReportHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            val webView: WebView? = mDispatcher.getWebView()
            if (webView == null) {
                return
            }
            try {
                // The whole params object serves as the single event entry, so "event" must sit at
                // its top level. A missing "event" is answered with 400.
                reportEvent(rpcMessage.params, webView)
                mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    internal inner class RootInfoHandler(dispatcher: WebViewJSBridge) : LegacyInnerHandler(dispatcher) {
        override fun supports(webType: WebType): Boolean {
            return webType == WebType.H5
        }

        override fun handleRequest(rpcMessage: NativeRpcMessage) {
            // The inherited handling runs before any checks, even when the method then fails with
            // 500.
            super.handleRequest(rpcMessage)
            val webView: WebView? = mDispatcher.getWebView()
            if (webView == null) {
                mDispatcher.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage,
                        500,
                        "webview is null"
                    )
                )
                return
            }
            // The activity comes from the dispatcher first, then from the dispatcher's fragment,
            // and last from the WebView's context. The context counts only when it is an Activity
            // itself.
            var activity: Activity? = mDispatcher.getActivity()
            if (activity == null) {
                val fragment: Fragment? = mDispatcher.getFragment()
                if (fragment != null) {
                    activity = fragment.getActivity()
                }
                if (activity == null && webView.getContext() is Activity) {
                    activity = webView.getContext() as Activity
                }
            }
            // A context that only wraps an activity fails the is Activity check, so such pages end
            // here with a 500.
            if (activity == null) {
                mDispatcher.callbackResponse(
                    NativeRpcResult.factory.configError(
                        rpcMessage,
                        500,
                        "activity is null"
                    )
                )
                return
            }
            try {
                // Both "pageId" and the "params" object are required, and either one missing gives
                // a 400.
                val pageId: String = rpcMessage.params.getString("pageId")
                val paramsJson: JSONObject = rpcMessage.params.getJSONObject("params")
                val params: HashMap<String, String> = HashMap<String, String>()
                val keys: MutableIterator<String> = paramsJson.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    // Every value is read with getString, which turns non-strings into text, so
                    // {"n": 1} is stored as "1". A JSON null value throws and ends in a 400.
                    val value: String = paramsJson.getString(key)
                    params[key] = value
                }
                TrackerDelegate.getInstance().reportView(activity, webView, pageId, params)
                mDispatcher.callbackResponse(NativeRpcResult.factory.configSuccess(rpcMessage))
            } catch (e: JSONException) {
                mDispatcher.callbackResponse(NativeRpcResult.factory.configError(rpcMessage, 400))
            }
        }
    }

    /**
     * Only "event" is required, and a missing one throws JSONException to the caller, which
     * answers with 400. useForRefer defaults to false. params, _plist and _elist are passed as
     * null when they are absent or of the wrong JSON type.
     */
    private fun reportEvent(data: JSONObject, webView: WebView?) {
        val event: String = data.getString("event")
        val useForRefer: Boolean = data.optBoolean("useForRefer", false)
        val params: JSONObject? = data.optJSONObject("params")
        val plist: JSONArray? = data.optJSONArray("_plist")
        val elist: JSONArray? = data.optJSONArray("_elist")
        TrackerDelegate.getInstance().reportDetail(
            webView,
            event,
            useForRefer,
            plist,
            elist,
            params,
            "s_position"
        )
    }
}
