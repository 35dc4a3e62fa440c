/*
 * Reports a custom web-view event only when it has a non-empty event code and a non-null
 * getWebView() value, then sends the built custom event data to both AutoLogConfig and the
 * real-time handler.
 */
package app.report

import android.text.TextUtils
import app.spm.WebViewEvent
import eventdata.EventDataFactory
import pageview.AutoLogConfig
import ui.viewtree.ViewTreeUtils
import vtree.VTreeNode

object CustomEventReporter {
    fun reportCustomEvent(eventType: WebViewEvent, node: VTreeNode?) {
        val eventId = eventType.getEventCode()
        val url = eventType.getWebView()
        if (!TextUtils.isEmpty(eventId) && url != null) {
            // A node passed in by the caller wins; otherwise the node is looked up from the web
            // view itself.
            val finalNode = node ?: ViewTreeUtils.getTreeNodeOf(url)
            val create = EventDataFactory.instance.createCustom(finalNode, eventType)
            AutoLogConfig.instance.report(eventType, create)
            RealTimeEventHandler.handleEvent(create)
        }
    }
}
