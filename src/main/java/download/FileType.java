/*
 * Kinds of downloaded file; DownloadTask reports the chosen constant's name as its MIME type name.
 */
package download;

public enum FileType {
    AUDIO,
    APK,
    VIDEO,
}
