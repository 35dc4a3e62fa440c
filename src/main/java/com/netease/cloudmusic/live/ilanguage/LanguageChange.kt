package com.netease.cloudmusic.live.ilanguage

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * 语言切换事件
 */
class LanguageChange(val language: String, val process: Int, val changed: Boolean = true) : AbsModel()
