/*
 * Wraps a single language string, empty by default, as an AbsModel.
 */
package com.netease.cheers.profile.meta

import com.netease.cloudmusic.common.framework.AbsModel

class LanguageItem(
    val language: String = ""
) : AbsModel()
