/*
 * Language provider singleton for the "zh-HK" tag, built on CommonLanguageProvider.
 */
package language

import com.netease.cloudmusic.live.webcache.meta.CommonLanguageProvider

object ZhHkLanguageProvider : CommonLanguageProvider("zh-HK")
