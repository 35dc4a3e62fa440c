/*
 * Parses color strings and four-sided size strings into ints written into caller-supplied arrays.
 * A color is either a single value or a JSON array of strings read with Moshi. Each entry goes
 * through parseColor, which reorders #RRGGBBAA into the #AARRGGBB form before Color.parseColor.
 */
package app.live.style

import android.graphics.Color
import com.squareup.moshi.Types
import app.network.callback.MoshiFactory

/**
 * Returns the number of colors written, or 0 on any failure. If the list has more entries than
 * colors can hold, the index error is caught and 0 is returned, though the earlier slots are
 * already overwritten.
 */
fun String.parseColorList(colors: IntArray): Int {
    return try {
        if (startsWith("[") && endsWith("]")) {
            val adapter = MoshiFactory.createMoshi().adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
            val list = adapter.fromJson(this).orEmpty()
            list.forEachIndexed { index, s ->
                colors[index] = s.parseColor()
            }
            list.size
        } else {
            val color = parseColor()
            colors[0] = color
            1
        }
    } catch (e: Throwable) {
        0
    }
}

fun String.parseColor(): Int {
    return try {
        var value = this
        // #RRGGBBAA -> #AARRGGBB
        if (value.startsWith("#") && value.length == 9) {
            // Example: "#11223344" becomes "#44112233", moving the alpha pair to the front.
            value = "#${value.substring(7, 9)}${value.substring(1, 7)}"
        }
        Color.parseColor(value)
    } catch (e: Throwable) {
        // Text that cannot be parsed gives fully transparent instead of throwing.
        Color.TRANSPARENT
    }
}

/**
 * Only one or four comma-separated values change the array, stored in top, right, bottom, left
 * order. Any other count leaves it untouched.
 */
fun String.parseOrderedSizes(sizes: IntArray, sizeUnit: DisplayInfo) {
    if (isEmpty()) return // leave the array unchanged
    val array = split(",")
    when (array.size) {
        1 -> {
            val marginTop = array[0].parseSize(sizeUnit)
            sizes[0] = marginTop
            sizes[1] = marginTop
            sizes[2] = marginTop
            sizes[3] = marginTop
        }
        4 -> {
            val marginTop = array[0].parseSize(sizeUnit)
            val marginRight = array[1].parseSize(sizeUnit)
            val marginBottom = array[2].parseSize(sizeUnit)
            val marginLeft = array[3].parseSize(sizeUnit)
            sizes[0] = marginTop
            sizes[1] = marginRight
            sizes[2] = marginBottom
            sizes[3] = marginLeft
        }
    }
}
