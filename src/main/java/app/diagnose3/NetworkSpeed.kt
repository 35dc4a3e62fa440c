/*
 * Holds a speed in bytes per second and its text; speedKb truncates.
 */
package app.diagnose3

class NetworkSpeed {
    /**
     * 网速值，单位（字节/秒）
     */
    var bytesPerSecond = 0f

    /**
     * 网速文字描述
     */
    var speedText = "0.0 b/s"

    val speedKb: Int
        get() = (bytesPerSecond / 1024).toInt()

}
