/*
 * Stores one publish draft as a row of the publishDraftEntity table. Room builds rows through the
 * no-argument constructor, while the secondary constructor starts a new draft from an in-memory
 * payload, business type, subtype and user. A new draft gets a random id, the edit state and the
 * current time.
 */
package com.netease.cloudmusic.core.publish.base

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import java.io.Serializable
import java.util.UUID

/**
 * 发布草稿。资源按 key 存在 [resData] 中；业务数据 [data] 不入库，保存前由调用方序列化到
 * [dataJson]。
 */
@Entity(tableName = "publishDraftEntity")
class PublishDraftEntity() : Serializable, INoProguard {

    /**
     * 草稿 id，同时作为发布任务的 taskId
     */
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    @ColumnInfo(name = "biz_type")
    var bizType: String = ""

    @ColumnInfo(name = "sub_biz_type")
    var subBizType: String = ""

    @ColumnInfo(name = "user_id")
    var userId: String = ""

    var state: PublishDraftState = PublishDraftState.STATE_EDIT

    /**
     * Room can only keep this map through a type converter; the table holds it in a nullable TEXT
     * column.
     */
    @ColumnInfo(name = "res_data")
    var resData: MutableMap<String, PublishResEntity>? = null

    @ColumnInfo(name = "update_time")
    var updateTime: Long = System.currentTimeMillis()

    @ColumnInfo(name = "data_json")
    var dataJson: String? = null

    /**
     * 业务数据（例如 ResFilePublishDraftEntity），只存在内存中
     */
    @Ignore
    var data: Serializable? = null

    @Ignore
    constructor(payload: Serializable?, bizType: String, subBizType: String, userId: String) : this() {
        this.data = payload
        this.bizType = bizType
        this.subBizType = subBizType
        this.userId = userId
    }

    companion object {
        /**
         * Pins the Java serialization id so that changing the class's fields does not break
         * reading drafts serialized earlier.
         */
        private const val serialVersionUID = -90000127L
    }
}
