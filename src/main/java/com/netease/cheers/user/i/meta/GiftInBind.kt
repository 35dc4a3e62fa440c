/*
 * Holds one gift's id, optional name, worth unit, image URL and two text fields that default to
 * empty; it is Moshi-mapped and Serializable.
 */
package com.netease.cheers.user.i.meta

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import java.io.Serializable

@Keep
@JsonClass(generateAdapter = true)
data class GiftInBind(
  val id: Long,
  val name: String?,
  val worthUnit: Int,
  val imgUrl: String,
  val resValue: String = "",
  var desc: String = ""
) : Serializable
