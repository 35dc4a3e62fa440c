/*
 * Converts comma-separated size strings to pixels and flex alignment keywords to codes. Each size
 * token is trimmed and parsed by its suffix. '#' scales by design units, 'vw' or 'vh' by one
 * percent of the screen width or height, and a bare number is treated as dp. parseBoxSizes expands
 * shorthand of one to four values into a left, top, right, bottom array.
 */
package app.live.style

import app.util4.dpToPxInt

/**
 * Counts of five or more values leave the array unchanged.
 */
fun String.parseBoxSizes(sizes: IntArray, sizeUnit: DisplayInfo) {
    if (isEmpty()) return // leave the array unchanged
    val array = split(",")
    // values come in top, right, bottom, left order; stored as left, top, right, bottom
    when (array.size) {
        1 -> {
            val margin = array[0].parseSize(sizeUnit)
            sizes[0] = margin
            sizes[1] = margin
            sizes[2] = margin
            sizes[3] = margin
        }
        // The first value is vertical and the second horizontal, so "4,8" becomes [8,4,8,4].
        2 -> {
            val top = array[0].parseSize(sizeUnit)
            val right = array[1].parseSize(sizeUnit)
            sizes[0] = right
            sizes[1] = top
            sizes[2] = right
            sizes[3] = top
        }
        // The middle value covers both sides, so "1,2,3" becomes [2,1,2,3].
        3 -> {
            val top = array[0].parseSize(sizeUnit)
            val leftRight = array[1].parseSize(sizeUnit)
            val bottom = array[2].parseSize(sizeUnit)
            sizes[0] = leftRight
            sizes[1] = top
            sizes[2] = leftRight
            sizes[3] = bottom
        }
        4 -> {
            val top = array[0].parseSize(sizeUnit)
            val right = array[1].parseSize(sizeUnit)
            val bottom = array[2].parseSize(sizeUnit)
            val left = array[3].parseSize(sizeUnit)
            sizes[0] = left
            sizes[1] = top
            sizes[2] = right
            sizes[3] = bottom
        }
    }
}

/**
 * justifyContent picks a group of three codes: flex-start gives 1 to 3, flex-end gives 4 to 6, and
 * anything else gives 7 to 9. alignItems then picks within the group. In the first two groups a
 * value that is neither keyword takes the middle number, while in the last group flex-end is 8 and
 * other values are 9. Example: ("center", "flex-end") gives 8.
 */
fun flexAlignCode(justifyContent: String, alignItems: String): Int {
    return when {
        justifyContent == "flex-start" -> when {
            alignItems == "flex-start" -> 1
            alignItems == "flex-end" -> 3
            else -> 2
        }
        justifyContent == "flex-end" -> when {
            alignItems == "flex-start" -> 4
            alignItems == "flex-end" -> 6
            else -> 5
        }
        else -> when {
            alignItems == "flex-start" -> 7
            alignItems == "flex-end" -> 8
            else -> 9
        }
    }
}

/**
 * toInt truncates toward zero, so 3 times 10.8 gives 32.
 */
fun Int.scaleByWidth(sizeUnit: DisplayInfo): Int{
    return (this * sizeUnit.onePercentWidth).toInt()
}
fun Int.scaleByHeight(sizeUnit: DisplayInfo): Int{
    return (this * sizeUnit.onePercentHeight).toInt()
}

fun Int.scaleByDesignWidth(sizeUnit: DisplayInfo): Int{
    return (this * sizeUnit.designScale).toInt()
}

fun String.parseSize(sizeUnit: DisplayInfo): Int {
    return parseSizeText(trim(), sizeUnit)
}

/**
 * Any parse failure, such as "12px" or "abc", returns 0. Example: "50vw" on a screen 1080 px wide
 * gives 50 × 10.8 = 540.
 */
private fun parseSizeText(sizeText: String?, sizeUnit: DisplayInfo): Int {
    return try {
        when {
            sizeText.isNullOrEmpty() -> 0
            sizeText.endsWith("#") -> sizeText.substring(0, sizeText.length - 1).toInt().scaleByDesignWidth(sizeUnit)
            sizeText.endsWith("vw") -> sizeText.substring(0, sizeText.length - 2).toInt().scaleByWidth(sizeUnit)
            sizeText.endsWith("vh") -> sizeText.substring(0, sizeText.length - 2).toInt().scaleByHeight(sizeUnit)
            else -> sizeText.toInt().dpToPxInt()
        }
    } catch (e: Throwable) {
        0
    }
}
