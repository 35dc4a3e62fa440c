/*
 * Network error codes numbered from 101 by declaration order, Restricted 101 to NetUnavailable
 * 104.
 */
package app.diagnose

enum class NetworkErrorCode {
    Restricted,                 // 网络受限
    Unreachable,                // 手机断网（Wi-Fi/数据流量）
    NetUnavailableVague,        // 系统返回的网络不可用状态模糊
    NetUnavailable;

    val code: Int = ordinal + 101
    val tag: String = name
}
