/*
 * Reports a ReportItem to AutoLogConfig and the real-time handler, attaching a view-tree node when
 * the event's target can be tracked. An empty event code is rejected. It throws only under a
 * dry-run configuration and is otherwise dropped silently. A null target produces event data with
 * no node. A View, Dialog or Activity target uses the passed node or looks one up. Any other
 * target type reports nothing.
 */
package app.report

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import app.spm.ReportItem
import datareport.DataReportInner
import eventdata.EventDataFactory
import pageview.AutoLogConfig
import ui.viewtree.ViewTreeUtils
import vtree.VTreeNode

object EventReporter {
    private fun isViewOrDialog(`object`: Any?): Boolean {
        return `object` is Dialog || `object` is View
    }

    private fun isTrackableTarget(target: Any?): Boolean {
        return isViewOrDialog(target) || target is Activity
    }

    private fun reportEventInternal(event: ReportItem, node: VTreeNode?) {
        val eventId = event.getEventCode()
        val target = event.getTarget()
        if (TextUtils.isEmpty(eventId)) {
            // Dry run makes a missing code fail loudly instead of vanishing unnoticed.
            if (DataReportInner.getInstance().getConfiguration().isDryRun) {
                throw IllegalArgumentException("reportEvent, eventId is empty")
            }
            return
        }
        val vTreeNode: VTreeNode?
        if (target == null) {
            val create = EventDataFactory.instance.create(null as VTreeNode?, event)
            AutoLogConfig.instance.report(event, create)
            RealTimeEventHandler.handleEvent(create)
        } else if (isTrackableTarget(target)) {
            var viewExposure = node
            if (viewExposure == null) {
                viewExposure = ViewTreeUtils.getTreeNodeOf(target)
            }
            vTreeNode = viewExposure
            val create = EventDataFactory.instance.create(vTreeNode, event)
            AutoLogConfig.instance.report(event, create)
            RealTimeEventHandler.handleEvent(create)
        }
    }

    fun reportEvent(event: ReportItem, node: VTreeNode?) {
        reportEventInternal(event, node)
    }
}
