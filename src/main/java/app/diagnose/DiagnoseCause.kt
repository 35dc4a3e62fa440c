package app.diagnose

/**
 * This enum has no code or tag, so a cause is identified only by its entry name or ordinal.
 */
enum class DiagnoseCause {

    Connect,                    // 网络诊断发现异常
    VPN,                        // VPN 启用
    Proxy,                      // 代理工具启用
    DNS,                        // DNS 调度
    Gateway,                    // 网关阻断
    Signal,                     // 信号质量差
    SSL,                        // HTTP 请求网络错误
    NQE,                        // 网络质量评估
    SpeedLow,                   // 网络速度较差
    SpeedOccupied,              // 网速被占用
    WifiRestricted;             // Wi-Fi 受限
}
