/*
 * Converts between a compact text encoding of image color data and this data class. The text is a
 * list of segments split by "|", each shaped "key:value". "V" carries a version, and "M", "T",
 * "B", "L" and "R" carry a color with an optional custom part after ";". The version is held as an
 * integer ten times the written number, and toColorInfo writes it back in that scaled form.
 */
package image.cache

import kotlin.collections.getOrNull

data class ImageMainColorInfo(
  val version: Int,
  val mainColor: String? = null,
  val mainColorCustom: String? = null,
  val topColor: String? = null,
  val topColorCustom: String? = null,
  val bottomColor: String? = null,
  val bottomColorCustom: String? = null,
  val leftColor: String? = null,
  val leftColorCustom: String? = null,
  val rightColor: String? = null,
  val rightColorCustom: String? = null
) {

  companion object {

    @JvmStatic
    fun parseColorInfo(colorInfo: String): ImageMainColorInfo {
      var mainColor: String? = null
      var mainColorCustom: String? = null
      var topColor: String? = null
      var topColorCustom: String? = null
      var bottomColor: String? = null
      var bottomColorCustom: String? = null
      var leftColor: String? = null
      var leftColorCustom: String? = null
      var rightColor: String? = null
      var rightColorCustom: String? = null
      var version = 0
      // A segment without exactly one ":" is skipped, and an unknown key is ignored. When a key
      // repeats, the later segment overwrites the earlier one.
      colorInfo.split("|").forEach {
        val item = it.split(":")
        if (item.size == 2) {
          val coordinate = item[0]
          val colorInfoItem = item[1].split(";")
          when (coordinate) {
            "V" -> {
              // "V:1.2" gives 12. A non-numeric value makes toFloat throw NumberFormatException,
              // which aborts the whole parse.
              version = (colorInfoItem[0].toFloat() * 10).toInt()
            }
            "M" -> {
              mainColor = colorInfoItem[0]
              // The custom part is optional and is null when absent. Any parts after the second
              // ";" piece are dropped.
              mainColorCustom = colorInfoItem.getOrNull(1)
            }
            "T" -> {
              topColor = colorInfoItem[0]
              topColorCustom = colorInfoItem.getOrNull(1)
            }
            "B" -> {
              bottomColor = colorInfoItem[0]
              bottomColorCustom = colorInfoItem.getOrNull(1)
            }
            "L" -> {
              leftColor = colorInfoItem[0]
              leftColorCustom = colorInfoItem.getOrNull(1)
            }
            "R" -> {
              rightColor = colorInfoItem[0]
              rightColorCustom = colorInfoItem.getOrNull(1)
            }
          }
        }
      }
      return ImageMainColorInfo(
        version,
        mainColor,
        mainColorCustom,
        topColor,
        topColorCustom,
        bottomColor,
        bottomColorCustom,
        leftColor,
        leftColorCustom,
        rightColor,
        rightColorCustom
      )
    }

    @JvmStatic
    fun toColorInfo(colorInfo: ImageMainColorInfo): String {
      val builder = StringBuilder()
      // A whole version prints without decimals and any other prints as a float: 20 gives "V:2"
      // and 12 gives "V:1.2". Both parse back to the same integer.
      builder.append("V:${if (colorInfo.version % 10 == 0) colorInfo.version / 10 else colorInfo.version / 10f}")
      colorInfo.mainColor?.let {
        // A custom value is written only together with its base color, so a custom value whose
        // base color is null is lost.
        builder.append("|M:$it" + (colorInfo.mainColorCustom?.let { c -> ";$c" } ?: ""))
      }
      colorInfo.topColor?.let {
        builder.append("|T:$it" + (colorInfo.topColorCustom?.let { c -> ";$c" } ?: ""))
      }
      colorInfo.bottomColor?.let {
        builder.append("|B:$it" + (colorInfo.bottomColorCustom?.let { c -> ";$c" } ?: ""))
      }
      colorInfo.leftColor?.let {
        builder.append("|L:$it" + (colorInfo.leftColorCustom?.let { c -> ";$c" } ?: ""))
      }
      colorInfo.rightColor?.let {
        builder.append("|R:$it" + (colorInfo.rightColorCustom?.let { c -> ";$c" } ?: ""))
      }
      return builder.toString()
    }
  }
}
