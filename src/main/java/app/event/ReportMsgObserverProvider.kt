/*
 * Supplies one observer that receives lists of report message metadata.
 */
package app.event

import com.netease.appcommon.webview.event.ReportMsgMeta
import com.netease.cloudmusic.eventcenter.IEventObserver

interface ReportMsgObserverProvider {

    fun getReportMsgObserver(): IEventObserver<List<ReportMsgMeta>>

}
