package app.diagnose

enum class NetErrorCode {

    SignalStrength,             // 信号质量差
    HttpSSLErr,                 // HTTP 协议请求证书错误
    HttpTimeoutSerious,         // HTTP 协议请求网络严重超时
    SpeedLow,                   // 网速较差
    SpeedOccupied,              // 网速可能会被占用
    PcdnErr,                    // PCDN 请求失败
    PcdnSpeedLowSerious,        // PCDN 速度严重偏低
    MusicOffline,
    UnavailableApi,             // API 域名都不可用
    UnavailableCDN,             // CDN 不可用
    BadCDN,                     // CDN 严重劣化
    WeakNet,                    // 网络弱网
    BadNet,                     // 网络严重劣化
    NQE,
    WifiRestricted;

    /**
     * Codes follow declaration order: SignalStrength is 301 and WifiRestricted is 315. Reordering
     * or inserting entries shifts the codes.
     */
    val code: Int = ordinal + 301
    val tag: String = name
}
