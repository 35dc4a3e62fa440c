/*
 * Maps a numeric level to drawable ids. iconForLevel picks a background by range and digitIcon
 * picks a glyph for each digit. buildLevelDrawable lays the digits out left to right in a
 * DrawableRow with spacing 1.
 */
package ui.drawable2

import android.content.Context
import android.graphics.drawable.Drawable
import loading.DrawableRow
import res.DrawableIds

/**
 * Ranges are half-open; for example, 75 falls in 60 until 80 and gets levelIcon5. 0, negatives and
 * any value of 240 or more all take levelIconMax.
 */
fun iconForLevel(level: Int) = when {
    level in 1 until 15 -> DrawableIds.levelIcon1
    level in 15 until 30 -> DrawableIds.levelIcon2
    level in 30 until 45 -> DrawableIds.levelIcon3
    level in 45 until 60 -> DrawableIds.levelIcon4
    level in 60 until 80 -> DrawableIds.levelIcon5
    level in 80 until 100 -> DrawableIds.levelIcon6
    level in 100 until 120 -> DrawableIds.levelIcon7
    level in 120 until 140 -> DrawableIds.levelIcon8
    level in 140 until 160 -> DrawableIds.levelIcon9
    level in 160 until 180 -> DrawableIds.levelIcon10
    level in 180 until 200 -> DrawableIds.levelIcon11
    level in 200 until 220 -> DrawableIds.levelIcon12
    level in 220 until 240 -> DrawableIds.levelIcon13
    else -> DrawableIds.levelIconMax
}

fun buildLevelDrawable(context: Context, level: Int): Drawable {
    val unitsDigit = level % 10
    val tensDigit = (level / 10) % 10
    // Hundreds is not reduced mod 10, so 1234 gives 12, which digitIcon maps to its zero glyph.
    val hundredsDigit = level / 100
    val drawables = arrayOfNulls<Drawable>(3)

    val unit = digitIcon(unitsDigit)
    drawables[2] = context.getDrawable(unit)

    // hide hundred and tens if necessary
    if (!(hundredsDigit == 0 && tensDigit == 0)) {
        drawables[1] = context.getDrawable(digitIcon(tensDigit))
    } else {
        drawables[1] = null
    }

    if (hundredsDigit != 0) {
        drawables[0] = context.getDrawable(digitIcon(hundredsDigit))
    } else {
        drawables[0] = null
    }

    return DrawableRow(*drawables).apply {
        setSpacing(1)
    }
}

/**
 * Any value outside 1..9, including negatives, falls through to the zero glyph.
 */
fun digitIcon(level: Int) = when (level) {
    1 -> DrawableIds.levelDigit1
    2 -> DrawableIds.levelDigit2
    3 -> DrawableIds.levelDigit3
    4 -> DrawableIds.levelDigit4
    5 -> DrawableIds.levelDigit5
    6 -> DrawableIds.levelDigit6
    7 -> DrawableIds.levelDigit7
    8 -> DrawableIds.levelDigit8
    9 -> DrawableIds.levelDigit9
    else -> DrawableIds.levelDigit0
}
