/*
 * Builds the ordered rows of the app settings screen: an optional debug row, then account
 * security, language, report and about, with empty-titled Line entries as dividers between them.
 * Titles come from string resources through getStringSafe.
 */
package com.netease.cheers.profile.profileindex.vm

import android.content.Context
import app.util4.AppUtils
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta
import res.StringRes2
import app.ext.getStringSafe

/**
 * 页面数据：App设置
 */
class AppSettingsSource constructor(private val context : Context, private val vm: CertificateViewModel) {

    fun getItems() : List<AppSettingUiMeta> {
        val items = mutableListOf<AppSettingUiMeta>()
        // The debug row and its divider are added only in debuggable builds, so a release list
        // starts at account security.
        if (AppUtils.isDebuggable()) {
            items.add(AppSettingUiMeta(getStringSafe(StringRes2.setting_debug), AppSettingUiMeta.AppSettingType.Debug))
            items.add(AppSettingUiMeta("", AppSettingUiMeta.AppSettingType.Line))
        }
        val primaryItems : List<AppSettingUiMeta> = listOf(
            AppSettingUiMeta(getStringSafe(StringRes2.setting_account_security), AppSettingUiMeta.AppSettingType.Account_Security),
            AppSettingUiMeta("", AppSettingUiMeta.AppSettingType.Line),
            AppSettingUiMeta(getStringSafe(StringRes2.setting_language), AppSettingUiMeta.AppSettingType.Language),
            AppSettingUiMeta("", AppSettingUiMeta.AppSettingType.Line),
            AppSettingUiMeta(getStringSafe(StringRes2.setting_report), AppSettingUiMeta.AppSettingType.Report),
            AppSettingUiMeta("", AppSettingUiMeta.AppSettingType.Line),

            // 关于
            AppSettingUiMeta(getStringSafe(StringRes2.setting_about), AppSettingUiMeta.AppSettingType.About),
        )

        // These seven entries follow the debug pair, giving nine entries in a debuggable build and
        // seven otherwise.
        items.addAll(primaryItems)

        return items
    }
}
