package com.netease.cloudmusic.party.vchat.core.meta

import com.netease.cloudmusic.INoProguard

/**
 * 通话设置说明
 * @property manufacturer 厂商key
 * @property link 帮助链接
 * @property desc 帮助说明
 */
data class VChatHelpLink(var manufacturer: String? = null, var link: String? = null, var desc: String?) : INoProguard
