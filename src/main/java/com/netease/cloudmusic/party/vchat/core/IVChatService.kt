package com.netease.cloudmusic.party.vchat.core

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.party.vchat.core.meta.VChatHelpLink
import listener.ABTestNames

/**
 * Services the vchat core needs: permission checks, dialogs, beauty preferences, the recharge URL
 * and the log path; launchPermission accepts a null activity and callback.
 */
interface IVChatService : INoProguard {

    /**
     * vchat通话设置
     */
    val vChatSettingConfig: VChatHelpLink?

    /**
     * 检查权限
     * @param context activity
     * @param permission 需要检查的权限
     * @param callback 检测结束回调
     */
    fun launchPermission(
        context: FragmentActivity?,
        permission: String,
        callback: ABTestNames?
    )

    /**
     * 通用打开dialog
     * @param context activity
     * @param title 标题
     * @param content 内容
     * @param action 操作按钮文字
     * @param callback 按钮点击回调
     */
    fun launchDialog(
        context: FragmentActivity,
        title: String?,
        content: String,
        action: String,
        callback: (() -> Unit)?
    )

    //美颜等数据配置
    fun getBeautyPreference(): SharedPreferences

    /*
    * 获取充值半屏url
    * */
    fun getRechargeHalfUrl(): String

    //日志文件地址
    fun getLogPath(): String
}
