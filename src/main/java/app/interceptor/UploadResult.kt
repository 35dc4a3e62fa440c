/*
 * Holds an upload's token, URL, remote id and extras; url is read-only outside the class.
 */
package app.interceptor

/**
 * Description: upload result defination
 */
class UploadResult {
    var token: String = ""
    var url: String = ""
        private set
    var remoteId: String = ""
    val extras: MutableMap<String, Any> = linkedMapOf()
}
