/*
 * Network kinds, each with the label reported as networkType and built into the diagnosis cache
 * key.
 */
package app.diagnose3

enum class NetworkType(var type: String) {
    CELLULAR("cellular"),
    WIFI("wifi"),
    T_2G("2G"),
    T_3G("3G"),
    T_4G("4G"),
    T_5G("5G"),
    NONE("none"),
    ETHERNET("ethernet"),
    BLUETOOTH("bluetooth"),
    UNKNOWN("unknown")
}
