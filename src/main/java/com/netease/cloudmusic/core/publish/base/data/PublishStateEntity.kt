/*
 * Holds a publish task's draft state, global progress and last draft update time, and is
 * serializable. Progress runs up to VALUE_MAX_GLOBAL_PROGRESS, and the companion also keeps
 * negative failure values and codes.
 */
package com.netease.cloudmusic.core.publish.base.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * Only draftUpdateTime has no default, so every construction must pass it. Otherwise a new entity
 * starts in STATE_EDIT at full progress.
 */
data class PublishStateEntity(
    val taskId: String? = null,
    var state: PublishDraftState = PublishDraftState.STATE_EDIT,
    var globalProgress: Float = VALUE_MAX_GLOBAL_PROGRESS,
    var draftUpdateTime: Long
) : INoProguard, Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copied
     * entity starts with it null.
     */
    var extraInfo: Any? = null

    companion object {
        private const val serialVersionUID = -90000004L

        /**失败时的全局进度值**/
        const val VALUE_UPLOAD_FAILURE = -1.0f
        /**
         * The Int codes fall in blocks by the thousand: -69xx for resource job input, -79xx for
         * video export, -89xx for song and MV steps, and -99xx for API and file checks.
         */
        const val VALUE_UPLOAD_FAILURE_BY_RES_JOB_INPUT = -6999
        const val VALUE_UPLOAD_FAILURE_BY_RES_JOB_INPUT_PROGRESS = -6998
        const val VALUE_UPLOAD_FAILURE_BY_VIDEO_EXPORT = -7999
        const val VALUE_UPLOAD_FAILURE_BY_VIDEO_EXPORT_CANCEL = -7998
        const val VALUE_UPLOAD_FAILURE_BY_VIDEO_EXPORT_FILE_UN_EXISTS = -7997
        const val VALUE_UPLOAD_FAILURE_RETRY_NONSUPPORT = -2.0f
        const val VALUE_UPLOAD_FAILURE_BY_SONG_ID = -8999               //内部songId不合法
        const val VALUE_UPLOAD_FAILURE_BY_SONG_DOWNLOAD_URL = -8998     //伴奏下载地址获取失败
        const val VALUE_UPLOAD_FAILURE_BY_SONG_DOWNLOAD_COVER = -8997
        const val VALUE_UPLOAD_FAILURE_BY_SONG_DOWNLOAD = -8996
        const val VALUE_UPLOAD_FAILURE_BY_MV_ENCODE = -8995
        const val VALUE_UPLOAD_FAILURE_BY_MV_EXPORT = -8994
        const val VALUE_UPLOAD_FAILURE_BY_LRC_DOWNLOAD = -8993
        const val VALUE_UPLOAD_FAILURE_BY_TEMP_NAME = -8992
        const val VALUE_UPLOAD_FAILURE_BY_COVER_EXPORT = -8991      //MV导出封面失败
        const val VALUE_UPLOAD_FAILURE_BY_MV_EXPORT_COVER_UN_EXISTS = -8990      //mv相关封面文件不存在
        const val VALUE_UPLOAD_FAILURE_BY_MV_EXPORT_VIDEO_UN_EXISTS = -8989      //mv相关视频文件不存在
        const val VALUE_UPLOAD_FAILURE_BY_DATA_API = -9999      //接口数据异常
        const val VALUE_UPLOAD_FAILURE_BY_COPY_UN_EXISTS = -9994
        const val VALUE_UPLOAD_FAILURE_BY_COPY_TRANSPARENT_UN_EXISTS = -9993
        const val VALUE_UPLOAD_FAILURE_BY_RESULT_NULL = -9995
        const val VALUE_UPLOAD_FAILURE_BY_API_EXCEPTION = -9996
        const val VALUE_UPLOAD_FAILURE_BY_FILE_PATH_ERR = -9997
        const val VALUE_UPLOAD_FAILURE_BY_FILE_UN_EXISTS = -9998
        //等待执行接口的进度
        const val VALUE_WAIT_TO_INVOKE_API = 0.95f

        /**
         * This is also the constructor default, so an entity built without a progress value
         * reports the maximum of 1.0.
         */
        const val VALUE_MAX_GLOBAL_PROGRESS = 1.0f
    }

}
