package app.util4

import android.content.Context

/**
 * Version text handed to web pages (the "appinfo" bridge call): version name plus build token.
 */
object AppVersionUtil {

    @JvmStatic
    fun getVersionInfo(context: Context): String = VersionInfo.getFullVersion(context)
}
