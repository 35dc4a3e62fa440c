/*
 * Serializable translation outcome holding nullable translated text and source language, with
 * serialVersionUID fixed for a stable serial form.
 */
package com.netease.appcommon.translate

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TranslateResult(
    var translatedText: String?,
    var sourceLanguage: String?
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID: Long = -90014256
    }
}
