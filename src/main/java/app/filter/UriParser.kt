/*
 * Splits URI strings into host-plus-path and path pieces using java.net.URI. runCatching turns
 * parse errors into null or an empty triple instead of throwing them.
 */
package app.filter

import java.net.URI

/**
 * 解析 URI 的 host+path、path（若提供 segments 则返回去掉前 N 个段的剩余路径）、以及首段之后的路径。
 * 返回 Triple(hostPath, stripped, firstLevelRest)，解析失败返回 null
 */
fun String.parseHostPathSegments(segments: List<String>?): Triple<String, String, String>? = runCatching {
    val uri = URI(this)
    val host = uri.host + uri.path
    val path = uri.path
    // Only the count of segments is used. For path /a/b/c with two segments, stripped is "/c", and
    // fewer path parts than segments give "".
    val pkgPath = if (!segments.isNullOrEmpty()) {
        val parts = uri.path.split("/").filter { it.isNotEmpty() }
        if (parts.size >= segments.size) {
            "/" + parts.subList(segments.size, parts.size).joinToString("/")
        } else ""
    } else ""
    // Searching from index 1 skips the leading slash, so "/pkg/x/y" yields "x/y".
    val idx = path.indexOf("/", 1)
    if (idx > 0) {
        Triple(host, pkgPath, path.substring(idx + 1))
    } else {
        Triple(host, pkgPath, "")
    }
}.getOrNull()

/**
 * 解析 URI，返回 Triple(uri, host+path, 首层目录路径)
 * 若无法解析，返回 Triple(null, "", "")
 */
fun String.parseUriHostPath(): Triple<URI?, String, String> = runCatching {
    val uri = URI(this)
    var path = uri.path
    val idx = path.indexOf("/", 1)
    // Keeps the first directory with its trailing slash, so "/pkg/x" becomes "/pkg/". A
    // single-segment path stays whole.
    if (idx > 0) path = path.substring(0, idx + 1)
    Triple(uri, uri.host + uri.path, path)
}.getOrElse { Triple(null, "", "") }
