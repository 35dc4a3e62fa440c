/*
 * Holds one bound account for display, with diffing hooks inherited from AbsModel.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

/**
 *  用于展示账号绑定的数据源
 */
data class AccountBindInfo(
    val id: Long = 0L,
    val accountName: String = "",
    val type: Int = MiddleLoginType.UNKNOWN.type,
    val createTime: Long = 0L,
    val showName: String = "" // 用于展示的名字
) : AbsModel() {
    /**
     * Item identity rests on id alone, and anything that is not an AccountBindInfo, including
     * null, is never the same item.
     */
    override fun areItemsTheSame(o: Any?): Boolean {
        return if (o is AccountBindInfo) {
            id == o.id
        } else {
            false
        }
    }

    /**
     * Compares all five fields. For example, two entries with the same id but different showName
     * are the same item with changed contents.
     */
    override fun areContentsTheSame(compareTo: Any?): Boolean {
        return if (compareTo is AccountBindInfo) {
            id == compareTo.id
                    && accountName == compareTo.accountName
                    && type == compareTo.type
                    && createTime == compareTo.createTime
                    && showName == compareTo.showName
        } else {
            false
        }
    }
}
