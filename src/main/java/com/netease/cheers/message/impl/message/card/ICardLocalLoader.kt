/*
 * Contract for a local card store that is loaded, then queried and saved by IM account id.
 */
package com.netease.cheers.message.impl.message.card

import com.netease.cloudmusic.INoProguard

interface ICardLocalLoader : INoProguard {
    fun load()
    fun queryCard(imAccId: String): MsgCardInfo?
    fun saveCard(cardInfo: MsgCardInfo)
}
