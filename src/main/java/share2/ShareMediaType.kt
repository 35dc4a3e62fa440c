/*
 * Media kinds for downloadAndShare, whose names key the download directories in
 * ShareManager.config.
 */
package share2

enum class ShareMediaType {
    Image,
    Video
}
