package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebApp

internal class WebAppReasonLogBlock(
    private val app: WebApp,
    private val reason: String
) : Function1<MutableMap<String, Any?>, Unit> {
    override fun invoke(p1: MutableMap<String, Any?>) {
        // Logs only the app id, not the whole WebApp, alongside the reason.
        p1["webApp"] = app.id
        p1["reason"] = reason
    }
}
