/*
 * An absent parameter, any value other than 1, or a parse failure all give false.
 */
package app.jsbridge3

import android.net.Uri

/**
 * 是否明确指定使用新的host的模式
 */
val String.hasNewHostFlag get() = this.runCatching {
    Uri.parse(this).getQueryParameter("__newHost") == "1"
}.getOrNull() ?: false
