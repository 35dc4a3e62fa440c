/*
 * Log-field block that tags an entry with a web app's id and a reason, setting both the "webApp"
 * and "reason" keys.
 */
package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebApp

internal class WebAppReasonLogBlock(
    private val app: WebApp,
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(fields: MutableMap<String, Any?>) {
        fields["webApp"] = app.id
        fields["reason"] = reason
    }
}
