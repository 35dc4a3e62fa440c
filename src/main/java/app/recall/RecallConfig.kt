package app.recall

import com.netease.live.log.recall.upload.RecallUploadConfig

/**
 * recall 工具模块需要客户端提供的参数
 */
data class RecallConfig(
        /**
         * 产品类型，IM/Monkey/EZ
         */
        val app: String = "",
        /**
         * 是否忽略产品类型
         */
        val ignoreApp:Boolean = false,
        /**
         * 问题描述映射表
         */
        val fileMap: Map<String, String>? = null,
        /**
         * 上传的附加字段
         */
        val uploadConfig: RecallUploadConfig? = null,
        /**
         * 开启后走IIM收Push
         */
        val useOldImApi: Boolean = false
)
