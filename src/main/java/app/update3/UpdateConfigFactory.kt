/*
 * Builds the UpdateConfig for one update check: a manual check shows the update info first, while
 * an automatic one downloads on Wi-Fi first. Both share the private "UpdateInfo" preferences,
 * notification id 1, the CacheManager "External" APK directory, the app name, the UpdateUrls API
 * path and a DomainConfig fallback download URL.
 */
@file:JvmName("UpdateConfigFactory")

package app.update3

import android.content.Context
import app.AppContext
import app.domain.DomainConfig
import app.storage.CacheManager
import app.update.UpdateConfig
import app.update.UpdatePattern
import app.update.UpdateUrls
import ww.R

internal fun createConfig(manual: Boolean): UpdateConfig {
    return UpdateConfig
        .builder()
        .setUpdatePattern(if (manual) UpdatePattern.ShowUpdateInfoFirst else UpdatePattern.WifiDownloadFirst)
        .setPrefs(
            AppContext.getContext().getSharedPreferences("UpdateInfo", Context.MODE_PRIVATE)
        )
        .setNotiIcon(R.drawable.notification_icon)
        .setNotiId(1)
        .setApkDir(CacheManager.getDirPath("External"))
        .setChannel("laike")
        .setAppName(AppContext.getContext().getString(R.string.app_name))
        .setApiUrl(UpdateUrls.getUpgradePath())
        .setDefaultDownloadUrl(DomainConfig.getInstance().getAppUrl(false, false, UpdateUrls.getLatestPath()))
        .build()
}
