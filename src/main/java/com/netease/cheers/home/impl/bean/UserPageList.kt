/*
 * Holds one page of recommended users together with its Page info, both nullable, and is read
 * through a Moshi-generated adapter.
 */
package com.netease.cheers.home.impl.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.framework2.meta.Page
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPageList(
    val records: List<TabRecommendUser>?,
    val page: Page?
) : java.io.Serializable, INoProguard
