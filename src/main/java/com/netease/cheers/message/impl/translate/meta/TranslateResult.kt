/*
 * Serializable pair of translated text and source language, both of which may be null.
 */
package com.netease.cheers.message.impl.translate.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TranslateResult(
    var translatedText: String?,
    var sourceLanguage: String?
) : Serializable, INoProguard
