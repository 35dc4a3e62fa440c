/*
 * Reports view clicks to AutoLogConfig and the real-time handler, logging a debug line first when
 * logging is enabled. onViewClick handles only targets that are Views and resolves their node,
 * skipping silently if none is found. onViewClickWithNode uses the given node directly.
 */
package app.report

import android.view.View
import app.spm.ReportItem
import datareport.DataReportInner
import eventdata.EventDataFactory
import pageview.AutoLogConfig
import rl.AppLog
import ui.viewtree.ViewTreeUtils
import vtree.VTreeNode

object ViewClickReporter {
    private fun reportViewClick(event: ReportItem, target: View) {
        if (DataReportInner.getInstance().isLogEnabled) {
            AppLog.logDebug("ViewClickReport", "onViewClickEvent: eventType : " + event.eventCode)
        }
        val node = ViewTreeUtils.getTreeNodeOf(target)
        // A View outside the tracked tree yields no node, so nothing is reported.
        if (node != null) {
            val create = EventDataFactory.instance.create(node, event)
            AutoLogConfig.instance.report(event, create)
            RealTimeEventHandler.handleEvent(create)
        }
    }

    fun onViewClick(event: ReportItem) {
        val target = event.target
        if (target is View) {
            reportViewClick(event, target)
        }
    }

    fun onViewClickWithNode(event: ReportItem, node: VTreeNode) {
        if (DataReportInner.getInstance().isLogEnabled) {
            AppLog.logDebug("ViewClickReport", "viewClickEventWithNode: eventType : " + event.eventCode)
        }
        val create = EventDataFactory.instance.create(node, event)
        AutoLogConfig.instance.report(event, create)
        RealTimeEventHandler.handleEvent(create)
    }
}
