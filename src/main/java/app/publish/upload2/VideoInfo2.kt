/*
 * Video width, height, rotation and duration, where -1 marks unknown.
 */
package app.publish.upload2

class VideoInfo2(
    val videoWidth: Int = -1,
    val videoHeight: Int = -1,
    val orientation: Int = -1,
    val duration: Long = -1L
)
