/*
 * Process-wide controller, created lazily on first access to instance, that holds a network
 * quality only it may set, a fixed list of weak-network error tags, and a lazily built toast
 * helper.
 */
package app.diagnose

/**
 * Description: 网络质量控制器
 */
class NetDiagController {

    companion object {
        val instance by lazy { NetDiagController() }
    }

    var netQuality: NetQuality? = null
        private set

    private val weakNetErrorTags = arrayListOf(
        NetErrorCode.SignalStrength.tag,
        NetErrorCode.PcdnSpeedLowSerious.tag,
        NetErrorCode.MusicOffline.tag,
        NetErrorCode.UnavailableApi.tag,
        NetErrorCode.UnavailableCDN.tag,
        NetErrorCode.BadCDN.tag,
        NetErrorCode.BadNet.tag,
        NetErrorCode.WeakNet.tag,
    )

    private val weakNetToastHelper by lazy { WeakNetToastHelper() }

}
