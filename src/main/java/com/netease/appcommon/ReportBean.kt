/*
 * Holds one report: reported user id, source and reason codes defaulting to -1, a description and
 * the attached IM messages.
 */
package com.netease.appcommon

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

data class ReportBean(
    // 被举报人UserId
    var beReportedUserId: String = "",
    // 举报来源类型
    var reportSourceType: Int = -1,
    // 举报原因分类
    var reportReasonType: Int = -1,
    // 描述
    var reportDescription: String = "",
    // 发送过来的消息列表
    var reportIMContentList: List<ReportMsgItem>,
) :
    INoProguard, Serializable
