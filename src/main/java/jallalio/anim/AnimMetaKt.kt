/*
 * Builds enter and exit animation descriptions for a half-screen web style from its animIn and
 * animOut strings. Each string is first read as JSON through Moshi. If that throws or yields null,
 * the animation is guessed from keywords such as zoom, fade and a direction. buildAnimPair always
 * returns two entries, filling a missing side with a copy of the other, or with a position-based
 * default when both are missing.
 */
package jallalio.anim

import app.network.callback.MoshiFactory
import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.AnimRawMeta
import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.AnimStartRawMeta
import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.HalfWebStyleRawMeta

/**
 * Index 0 holds the enter animation and index 1 the exit animation.
 */
fun HalfWebStyleRawMeta.buildAnimPair(position: Int): List<AnimRawMeta> {
    val result = mutableListOf<AnimRawMeta>()
    val inMeta = inMeta()
    val outMeta = outMeta()
    if (inMeta != null && outMeta != null) {
        result.add(inMeta)
        result.add(outMeta)
    } else if (inMeta != null) {
        result.add(inMeta)
        // copy() gives the exit slot its own instance instead of sharing the enter object.
        result.add(inMeta.copy())
    } else if (outMeta != null) {
        result.add(outMeta)
        result.add(outMeta.copy())
    } else {
        result.add(defaultAnimMeta(position))
        result.add(defaultAnimMeta(position))
    }
    return result
}

fun HalfWebStyleRawMeta.inMeta(): AnimRawMeta? {
    return parseAnimMeta(animIn)
}
private fun parseAnimMeta(anim: String?): AnimRawMeta? {
    if (anim == null) {
        return null
    }
    var animMeta: AnimRawMeta? = null
    try {
        val adapter = MoshiFactory.createMoshi().adapter(AnimRawMeta::class.java)
        animMeta = adapter.fromJson(anim)
    } catch (e: Throwable) {

    }
    // A parse exception and a JSON null both fall through to keyword guessing, so a non-null
    // string never yields null here.
    return animMeta ?: guessAnimMeta(anim)
}

private fun guessAnimMeta(anim: String?): AnimRawMeta? {
    if (anim == null) {
        return null
    }

    var scale: Float? = null
    var opacity: Float? = null
    var direction: String? = null
    val duration: Long? = 250
    // The checks ignore case; for example, "FadeLeft" gives opacity 0, no scale, direction left
    // and 250 ms.
    if (anim.contains("zoom", true)) {
        scale = 0.0f
    }
    if (anim.contains("fade", true)) {
        opacity = 0.0f
    }
    when {
        // The first matching direction wins, so "leftRight" gives left; text with no direction
        // leaves it null.
        anim.contains("left", true) -> direction = "left"
        anim.contains("right", true) -> direction = "right"
        anim.contains("top", true) -> direction = "top"
        anim.contains("bottom", true) -> direction = "bottom"
        anim.contains("none", true) -> direction = "none"
    }
    return createAnimMeta(scale, opacity, direction, duration)
}

private fun defaultAnimMeta(position: Int): AnimRawMeta {
    // Position 3, 6 or 8 slides from the bottom, and unlisted values such as 0 get none; every
    // default lasts 250 ms.
    return when (position) {
        //left
        1, 2 -> createAnimMeta(direction = "left", duration = 250L)
        //bottom
        in arrayOf(3, 6, 8) -> createAnimMeta(direction = "bottom", duration = 250L)
        //top
        in arrayOf(4, 7) -> createAnimMeta(direction = "top", duration = 250L)
        //right
        5 -> createAnimMeta(direction = "right", duration = 250L)
        //default none
        else -> createAnimMeta(direction = "none", duration = 250L)
    }
}

fun HalfWebStyleRawMeta.outMeta(): AnimRawMeta? {
    return parseAnimMeta(animOut)
}

fun createAnimMeta(scale: Float? = null, opacity: Float? = null, direction: String? = null, duration: Long? = null): AnimRawMeta {
    val animStartMeta = AnimStartRawMeta(scale, opacity, direction)
    return AnimRawMeta(animStartMeta, duration)
}
