/*
 * Describes a named bundle with cover image, description and its list of GiftInBind entries,
 * mapped by Moshi.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GiftsInBind(
  val id: Long,
  val appProductType: Int,
  val coverImgUrl: String,
  val name: String,
  val descStr: String,
  val resource: List<GiftInBind>
)
