/*
 * Implements ReportInterface by passing the possibly null IM account id and uid straight to
 * ChatReporter.reportMessages.
 */
package com.netease.cheers.message.impl.report

import com.netease.appservice.report.ReportInterface
import chat.report.ChatReporter

class ReportInterfaceImpl : ReportInterface {
    override fun report(imAccId: String?, uid: String?) {
        ChatReporter.reportMessages(imAccId, uid)
    }
}
