/*
 * Supplies a GorillaBridge with the shared Retrofit instance, a fixed tag and key suffix, and an
 * enabled flag that is recomputed on every read.
 */
package app.config2

import app2.HttpsSettings
import app.util4.AppUtils
import com.netease.appservice.network.retrofit.RetrofitFactory
import gorilla.GorillaBridge
import retrofit2.Retrofit

object AppServiceConfig : GorillaBridge() {
    override val isEnabled: Boolean
        get() {
            val httpsEnabled = HttpsSettings.isApiHttpsEnabled()
            // Always enabled in non-debuggable builds; a debuggable build is enabled only when API
            // HTTPS is switched on.
            return !AppUtils.isDebuggable() || httpsEnabled
        }

    override val retrofit: Retrofit
        get() = RetrofitFactory.getRetrofit()
    override val keySuffix: String
        get() = "YOUR_APP_SECRET"

    override val tag: String
        get() = "YOUR_APP_KEY"

}
