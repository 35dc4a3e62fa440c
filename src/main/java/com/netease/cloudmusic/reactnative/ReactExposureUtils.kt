/*
 * Passes React Native tracking requests to the native reporting library: reportAction wraps a
 * named action and its params in an ActionEvent for TrackerDelegate, while applyExposureParams
 * sets up a view's exposure node. Data moves from the JS ReadableMap through parseExposureParams,
 * which reads each key leniently into a DataReportBean. applyExposureParams then copies that bean
 * onto the view's NodeBuilder, resolving React tags to views and adding module info located by
 * findReactContext. After the parsed settings, it flags the view through TrackerDelegate and, when
 * the raw map holds a non-empty pageId, notifies ReactNativeBridge callbacks with it. toInteger
 * normalises loosely typed position values.
 */
package com.netease.cloudmusic.reactnative

import android.content.Context
import android.graphics.Rect
import android.view.View
import app.activity.ExposureConfig
import app.activity.ReportPolicy
import app.datareport.ExposureListener
import app.spm.ActionEvent
import app.track.TrackerDelegate
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.common.UIManagerType
import com.facebook.react.uimanager.events.RCTEventEmitter
import node.NodeBuilder
import org.json.JSONException

/**
 * Returns without reporting when action is null; a null view just leaves the builder's view unset.
 */
fun reportAction(view: View?, action: String?, params: ReadableMap?, useForRefer: Boolean, increaseActseq: Boolean) {
    if (action == null) {
        return
    }

    val builder = ActionEvent.ActionEventBuilder()
    if (view != null) {
      builder.setView(view)
    }

    builder.setAction(action)
    if (params != null) {
        builder.setParams(params.toHashMap())
               .setIncreaseActseq(increaseActseq)
               .setUseForRefer(useForRefer)
    }
    
    // The finished builder is wrapped in an ActionEvent and passed to the shared TrackerDelegate
    // instance.
    TrackerDelegate.getInstance().setListener(ActionEvent(builder))
}
  
/**
 * 向上查找获取 ReactNative 对应的 [ReactContext]
 */
private fun findReactContext(view: View?): ReactContext? {
    // A null view yields null at once.
    val rootView: View = view ?: return null

    // 向上查找 react root view
    var findRootView: View? = rootView
    var context: Context? = rootView.context
    var isReactRoot = false
    // Walks up the parent chain and stops at the first view that is a ReactRootView (recorded in
    // isReactRoot by the also block) or whose context is a ThemedReactContext; if neither turns
    // up, the walk runs past the top and leaves findRootView and context null.
    while (findRootView != null && !(findRootView is ReactRootView).also {
            isReactRoot = it
        } && context !is ThemedReactContext) {
        findRootView = findRootView.parent as? View
        context = findRootView?.context
    }

    // 从 ReactRootView 或 ThemedReactContext 中获取 ReactContext
    return when {
        // The ThemedReactContext test comes first, so a view whose own context is themed returns
        // its reactApplicationContext without the loop running; the root-view branch applies only
        // when a ReactRootView was reached with a non-themed context.
        context is ThemedReactContext -> context.reactApplicationContext
        isReactRoot -> (findRootView as ReactRootView).reactInstanceManager?.currentReactContext
        else -> null
    }
}

/**
  * 解析 js 传递的曝光参数：
  * {
  *     "pageId": "passId",
  *     "elementId": "elementId",
  *     "rootpage": false,
  *     "params": {
  *         "id": "111"
  *     },
  *     "key": "mykey",
  *     "position": 1,
  *     "toids": ["456"],
  *     "virtualParentNode": { "pageId": xxx, "elementId": xxx, "key": xxx, "params": xxx, "events": xxx },
  *     "events": [ "_ev", "_ed", ...]
  * }
  */
fun parseExposureParams(params: ReadableMap?): DataReportBean? {
    // A null map gives a null bean, which applyExposureParams skips.
    if (params == null) {
        return null
    }

    // Every key is read inside runCatching, so a getter that throws for a missing or mistyped key
    // leaves that field null instead of failing the whole parse; only rootpage falls back to
    // false.
    val pageId = runCatching { params.getString("pageId") }.getOrNull()
    val elementId = runCatching { params.getString("elementId") }.getOrNull()
    val rootPage = runCatching { params.getBoolean("rootpage") }.getOrNull() ?: false
    // A missing params map becomes an empty HashMap, so eventParams is always a map that can take
    // the s_ct marker below.
    val eventParams = runCatching {
        params.getMap("params")?.toHashMap()
    }.getOrNull() ?: HashMap()

    // 标记是 RN 环境
    eventParams.put("s_ct", "RN")

    var key = runCatching { params.getString("key") }.getOrNull()
    var position = runCatching { params.getInt("position") }.getOrNull()
    var toIds = runCatching { params.getArray("toids")?.toArrayList() }.getOrNull()
    var events = runCatching { params.getArray("events") }.getOrNull()
    var virtualParentNode = runCatching { params.getMap("virtualParentNode") }.getOrNull()
    var autoMount = runCatching { params.getBoolean("autoMount") }.getOrNull()
    var impressRatioThreshold = runCatching { params.getDouble("impressRatioThreshold") }.getOrNull()
    var impressIntervalThreshold = runCatching { params.getInt("impressIntervalThreshold") }.getOrNull()
    var exposureCallback = runCatching { params.getBoolean("exposureCallback") }.getOrNull()
    var logicalVisible = runCatching { params.getBoolean("logicalVisible") }.getOrNull()
    var pipEvent = runCatching { params.getMap("pipEvent") }.getOrNull()
    var logicParent = runCatching { params.getMap("logicParent") }.getOrNull()

    var reportPolicy: ReportPolicy? = null
    var elementExposureEnd = false
    // With no events array, reportPolicy stays null and elementExposureEnd stays false; an empty
    // array gives REPORT_POLICY_NONE.
    if (events != null) {
        if (events.size() == 0) {
            reportPolicy = ReportPolicy.REPORT_POLICY_NONE
        } else {
            var exposure = false
            for (index in 0 until events.size()) {
                // _ev and _ed count only for element nodes (elementId set, pageId null), _pv and
                // _pd only for page nodes; _ec and unknown codes change nothing.
                when (events.getString(index)) {
                    "_ev" -> {
                        if (pageId == null && elementId != null) {
                            exposure = true
                        }
                    }
                    "_pv", "_pd" -> {
                        if (pageId != null) {
                            exposure = true
                        }
                    }
                    "_ed" -> {
                        if (pageId == null && elementId != null) {
                            elementExposureEnd = true
                        }
                    }
                    "_ec" -> {
                    }
                }
            }
            // elementExposureEnd survives only when some code also turned exposure on. Example: an
            // element node with [_ev, _ed] gives EXPOSURE and true, [_ed] alone gives NONE and
            // false, and a page node with [_ev] gives NONE.
            if (exposure) {
                reportPolicy = ReportPolicy.REPORT_POLICY_EXPOSURE
            } else {
                reportPolicy = ReportPolicy.REPORT_POLICY_NONE
                elementExposureEnd = false
            }
        }
    }

    // Arguments are positional, so their order must match DataReportBean's constructor.
    return DataReportBean(
        pageId,
        elementId,
        rootPage,
        eventParams,
        key,
        position,
        toIds,
        reportPolicy,
        elementExposureEnd,
        virtualParentNode,
        autoMount,
        impressRatioThreshold,
        impressIntervalThreshold,
        exposureCallback,
        logicalVisible,
        pipEvent,
        logicParent,
    )
}
  
/**
 * 设置曝光相关参数
 */
@Throws(JSONException::class)
fun applyExposureParams(view: View, map: ReadableMap?) {
    // 解析参数
    val bean = parseExposureParams(map)
    // 设置参数
    if (bean != null) {
        // All node settings go through the view's NodeBuilder; eventParam is the params object it
        // returns from newParams(false), and each extra key below is written into it.
        val nodeBuilder = NodeBuilder.getNodeBuilder(view)
        val eventParam = nodeBuilder.newParams(false)
        bean.elementId?.let { nodeBuilder.setElementId(it) }
        // Module name and bundle version are added only for page nodes, and only when a
        // ReactContext can be found above the view.
        bean.pageId?.let {
            nodeBuilder.setPageId(bean.pageId)
            // 尝试对 PageId 事件设置 ReactNative 模块信息
            findReactContext(view)?.let {
                eventParam.put("s_rnModuleName", it.moduleName)
                eventParam.put("s_rnBundleVersion", it.bundleVersion)
            }
        }
        if (bean.rootPage) {
            nodeBuilder.setRootPage(bean.rootPage)
        }
        // s_position is not copied as a plain key: toInteger converts it and it becomes the
        // position, or it is dropped if unparseable, e.g. "3" becomes 3 while "abc" is skipped.
        bean.params?.let {
            it.entries.forEach {
                if (it.key != null) {
                    if (it.key == "s_position" ) {
                        toInteger(it.value)?.let { eventParam.setPosition(it) }
                    } else {
                        eventParam.put(it.key, it.value)
                    }
                }
            }
        }

        bean.key?.let {
            TrackerDelegate.getInstance().setString(view, it)
        }

        // An explicit position key is applied after any s_position taken from params.
        bean.position?.let {
            eventParam.setPosition(it)
        }

        // Non-String entries in toids are dropped, so ["456", 7] yields setToIds("456").
        bean.toIds?.let {
            val ids: ArrayList<String> = ArrayList()
            it.iterator().forEach { 
                if (it is String) {
                    ids.add(it)
                }
            }
            nodeBuilder.setToIds(*ids.toTypedArray())
        }
        bean.disableLog?.let { nodeBuilder.setReportPolicy(it) }

        // 处理自动挂载
        if (bean.autoMount == true) {
            nodeBuilder.setAutoMount(true)
        }
        // 阈值
        bean.impressRatioThreshold?.let {
            // The JS number arrives as a Double and is narrowed to Float for the builder.
            nodeBuilder.setImpressRatioThreshold(it.toFloat())
        }
        bean.impressIntervalThreshold?.let {
            nodeBuilder.setImpressIntervalThreshold(it)
        }

        // 设置虚拟父节点
        bean.virtualParentNode?.let {
            // A pageId in the virtual parent takes precedence and registers a page exposure keyed
            // by it; only without one is elementId tried, for an element exposure.
            var elementId = runCatching { it.getString("pageId") }.getOrNull()
            val pageExposure = elementId != null 
            if (!pageExposure) {
                elementId = runCatching { it.getString("elementId") }.getOrNull()
            }
            val id = elementId
            val key = runCatching { it.getString("key") }.getOrNull()
            // The parent is configured only when both an id and a key were read; otherwise the
            // whole virtualParentNode is ignored.
            if (id != null && key != null) {
                val params = runCatching {
                    // Entries with null keys are filtered out so the result is a Map with non-null
                    // keys.
                    it.getMap("params")?.toHashMap()?.mapNotNull { entry ->
                        if (entry.key != null) Pair(entry.key!!, entry.value) else null
                    }?.toMap()
                }.getOrNull()
                val events = runCatching { it.getArray("events") }.getOrNull()

                // 父节点曝光配置
                val exposureConfig = (ExposureConfig.Builder()).apply {
                    // An empty params map is not passed on; an s_position inside a non-empty one
                    // also sets the parent's position.
                    if (params != null && params.isNotEmpty()) {
                        setParams(params)
                        // 支持 position 数据
                        toInteger(params["s_position"])?.let { setPosition(it) }
                    }
                    if (events != null) {
                        // Parent events map mostly by count: none gives NONE, a single _ev gives
                        // EXPOSURE, any other single code gives NONE, and two or more codes give
                        // ALL and also set element exposure end on this view's builder.
                        val policy = if (events.size() == 0) {
                            ReportPolicy.REPORT_POLICY_NONE
                        } else if (events.size() == 1) {
                            if (events.getString(0) == "_ev") 
                                ReportPolicy.REPORT_POLICY_EXPOSURE
                            else
                                ReportPolicy.REPORT_POLICY_NONE
                        } else {
                            // exposureEnd
                            nodeBuilder.setElementExposureEnd(true)
                            ReportPolicy.REPORT_POLICY_ALL
                        }
                        setReportPolicy(policy)
                    }
                }.build()
                
                if (pageExposure) {
                    nodeBuilder.setPageExposure(id, key, exposureConfig)
                } else {
                    nodeBuilder.setElementExposure(id, key, exposureConfig)
                }
            }
        }

        // 支持曝光回调给 RN
        if (bean.exposureCallback == true) {
            // When exposureCallback is true, visibility changes are forwarded to JS: visible and
            // hidden map to DataReportExposureStart and DataReportExposureEnd, each carrying the
            // tracker's event string as eventCode and addressed to view.id.
            nodeBuilder.setExposureListener(object : ExposureListener {
                private fun sendRctEvent(event: String, code: String) {
                    val eventParams = Arguments.createMap()
                    eventParams.putString("eventCode", event)

                    var viewContext: Context = view.context
                    // Events go out only when the view's own context is a ReactContext; otherwise
                    // the callback does nothing.
                    val rootContext = viewContext as? ReactContext
                    if (rootContext != null) {
                        rootContext.getJSModule(RCTEventEmitter::class.java)
                                ?.receiveEvent(view.id, code, eventParams)
                    }
                }

                override fun onViewVisible(event: String, oid: String, v: View?, visibleRect: Rect) {
                    sendRctEvent(event, "DataReportExposureStart")
                }

                override fun onViewHidden(event: String, oid: String, v: View?) {
                    sendRctEvent(event, "DataReportExposureEnd")
                }
            })
        }

        // 逻辑可见性
        bean.logicalVisible?.let {
          nodeBuilder.setLogicalVisible(it)
        }

        // Called for every parsed bean, passing false unless parseExposureParams kept _ed enabled.
        nodeBuilder.setElementExposureEnd(bean.elementExposureEnd)

        // 设置 pip 信息
        bean.pipEvent?.let {
            // Pip info is applied only when pipType is present; pipOid may be null.
            val pipType = runCatching { it.getInt("pipType") }.getOrNull()
            if (pipType != null) {
                val pipOid = runCatching { it.getString("pipOid") }.getOrNull()

                var pipTagView: View? = null
                // The optional pipTag is a React view tag resolved through the UI manager chosen
                // by FeatureFlags.isFabricEnabled(); if no manager or view is found, pipTagView
                // stays null and setViewInfo still runs with null.
                runCatching { 
                    it.getInt("pipTag")
                }.getOrNull()?.also {
                    // 通过 tag 查找对应的 View
                    val rootContext = view.context as? ReactContext
                    if (rootContext != null) {
                        UIManagerHelper.getUIManager(rootContext, if (FeatureFlags.isFabricEnabled()) UIManagerType.FABRIC else UIManagerType.DEFAULT)?.let { uiManager ->
                            uiManager.resolveView(it)?.let { rootView -> pipTagView = rootView }
                        }
                    }
                }
                
                // 设置 pip 属性
                TrackerDelegate.getInstance().setViewInfo(view, pipType, pipTagView, pipOid)
            }
        }

        // 逻辑父节点
        bean.logicParent?.also {
            var logicTagView: View? = null
            val logicTag = runCatching {
                it.getInt("logicTag")
            }.getOrNull()
            // A logicTag takes precedence over logicSpm: if a tag is given but does not resolve to
            // a view, no logic parent is set and logicSpm is never read.
            if (logicTag != null) {
                // 通过 tag 查找对应的 View
                val rootContext = view.context as? ReactContext
                if (rootContext != null) {
                    UIManagerHelper.getUIManager(rootContext, if (FeatureFlags.isFabricEnabled()) UIManagerType.FABRIC else UIManagerType.DEFAULT)?.let { uiManager ->
                        uiManager.resolveView(logicTag)?.let { rootView -> logicTagView = rootView }
                    }
                }
                
                logicTagView?.let {
                    nodeBuilder.setLogicParent(it)
                }
            } else {
                val logicSpm = runCatching { it.getString("logicSpm") }.getOrNull()
                if (logicSpm != null) {
                    nodeBuilder.setLogicParentSpm(logicSpm)
                }
            }
        }
    }

    // Runs even when map is null and no bean was parsed.
    TrackerDelegate.getInstance().setViewFlag(view, true)

    // 通知 pageId
    val pageId = if (map?.hasKey("pageId") ?: false) map?.getString("pageId") else null
    if (!pageId.isNullOrEmpty()) {
        ReactNativeBridge.notifyCallbacks(pageId)
    }
}
  
/**
 * An Int is returned as is, a Double is truncated (2.9 becomes 2), null stays null, and anything
 * else is parsed from its toString with null on failure, e.g. "12" becomes 12 but "1.5" or true
 * give null.
 */
fun toInteger(param: Any?): Int? = when (param) {
    is Int -> param
    is Double -> param.toInt()
    null -> null
    else -> try {
        param?.toString()?.toInt()
    } catch (e: NumberFormatException) {
        null
    }
}
