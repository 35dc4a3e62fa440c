package app.diagnose

enum class ConnectionErrorCode {

    InVPN,                      // 当前是否打开了 VPN 代理
    InProxy,                    // 当前是否打开了代理
    InvalidDns,                 // 本地 DNS 调度
    InvalidDnsOverseas,         // 海外 DNS 不一致
    InvalidDnsNotMatched,       // 运营商 DNS 不一致
    DnsErr,                     // DNS 接口错误
    GatewayErr;                 // 网关不可用

    /**
     * Codes follow declaration order: InVPN is 201 and GatewayErr is 207. Reordering the entries
     * changes the codes.
     */
    val code: Int = ordinal + 201
    val tag: String = name
}
