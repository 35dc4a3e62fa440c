package diagnose

import analysis.BundleChain
import android.os.Build
import app.AppContext
import app.util4.AppUtils
import java.util.Locale
import java.util.TimeZone

/**
 * The device and app the diagnosis runs on: app package and version, Android release, model,
 * locale and time zone, written first so the rest of the report can be read against them.
 */
class LocalInfoDiagnose : BaseDiagnose() {
    override suspend fun diagnose(analyse: BundleChain?): String {
        diagnoseResult.append("--local").append('\n')
        val context = AppContext.getContext()
        val packageName = AppUtils.getAppPackageName()
        val versionName = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        diagnoseResult.append("app: $packageName $versionName").append('\n')
        diagnoseResult.append("os: Android ${Build.VERSION.RELEASE} (sdk ${Build.VERSION.SDK_INT})").append('\n')
        diagnoseResult.append("device: ${Build.MANUFACTURER} ${Build.MODEL}").append('\n')
        diagnoseResult.append("locale: ${Locale.getDefault()}, timezone: ${TimeZone.getDefault().id}").append('\n')
        return diagnoseResult.toString()
    }
}
