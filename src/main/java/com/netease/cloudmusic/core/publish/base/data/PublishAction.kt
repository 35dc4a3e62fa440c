package com.netease.cloudmusic.core.publish.base.data

/**
 * Local-broadcast actions of the publish engine; [value] is the Intent action, shared by the
 * manager that sends the state and the receivers that filter on it.
 */
enum class PublishAction(val value: String) {
    /**
     * 发布任务开始
     */
    ACTION_START("com.netease.cloudmusic.core.publish.ACTION_START"),

    /**
     * 发布状态/进度刷新
     */
    ACTION_REFRESH("com.netease.cloudmusic.core.publish.ACTION_REFRESH"),
}
