package app.interceptor

/**
 * Description: upload result defination
 */
internal class UploadResult {
    var token: String = ""
        private set
    var url: String = ""
        private set
    var remoteId: String = ""
    val extras: MutableMap<String, Any> = linkedMapOf()
}
