package app.diagnose

/**
 * Codes are explicit and run from 1 to 4 as quality rises, so reordering entries does not change
 * them.
 */
enum class NetQuality(val code: Int) {

    Offline(1),                 // 无网
    Bad(2),                     // 差
    Normal(3),                  // 正常
    Good(4);                    // 优秀

}
