package com.netease.appservice.report

import com.netease.cloudmusic.INoProguard

/**
 * Reports a chat to the safety team: the messages exchanged with the given IM account (uid is the
 * user id behind it). Either id may be null.
 */
interface ReportInterface : INoProguard {
    fun report(imAccId: String?, uid: String?)
}
