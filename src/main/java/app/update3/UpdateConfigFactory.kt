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

/**
 * Manual checks show update info before downloading; automatic checks prefer downloading on Wi-Fi
 * first.
 */
internal fun createConfig(manual: Boolean): UpdateConfig {
    return UpdateConfig
        .newBuilder()
        .updatePattern(if (manual) UpdatePattern.ShowUpdateInfoFirst else UpdatePattern.WifiDownloadFirst)
        .updateInfoSp(
            AppContext.getContext().getSharedPreferences("UpdateInfo", Context.MODE_PRIVATE)
        )
        .notiIcon(R.drawable.notification_icon)
        .notiId(1)
        .apkDir(CacheManager.instance.getDirPath("External"))
        .channel("laike")
        .appName(AppContext.getContext().getString(R.string.app_name))
        .apkUpdateInfoApi(UpdateUrls.upgradePath)
        .updateUrl(DomainConfig.instance.getAppUrl(false, false, UpdateUrls.latestPath))
        .build()
}
