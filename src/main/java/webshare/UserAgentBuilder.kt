/*
 * Builds user-agent suffixes that carry a fixed CloudMusic version and the installed app's version
 * name. Each returns an empty string if the package lookup throws.
 */
package webshare

import android.content.Context

fun getCloudMusicUserAgent(context: Context): String {
    return runCatching {
        val packageName = context.packageName
        val appVersionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        // The leading space lets the result be appended straight onto an existing user agent.
        String.format(" CloudMusic/%s ExampleSoundWave/%s", "0.1.1", appVersionName)
    }.getOrNull() ?: ""
}

fun getLaikeUserAgent(context: Context): String {
    return runCatching {
        val packageName = context.packageName
        val appVersionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        String.format(" CloudMusic/%s ExampleLaike/%s", "0.1.1", appVersionName)
    }.getOrNull() ?: ""
}
