package network2

/**
 * The lowercase string is not kept; name still returns e.g. CELLULAR.
 */
enum class NetworkType(name: String) {
    CELLULAR("cellular"),//蜂窝网络
    WIFI("wifi"),//wifi
    OTHER("other"),//其他
    NONE("none"),//无网络
    ETHERNET("ethernet"),//以太网
    UNKNOWN("unknown")//未知
}
