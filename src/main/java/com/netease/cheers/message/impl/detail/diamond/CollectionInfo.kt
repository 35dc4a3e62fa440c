/*
 * Data holder for the diamond code, carrying the single diamondMerchant flag.
 */
package com.netease.cheers.message.impl.detail.diamond

import com.netease.cloudmusic.INoProguard

data class CollectionInfo(
    val diamondMerchant: Boolean
) : INoProguard
