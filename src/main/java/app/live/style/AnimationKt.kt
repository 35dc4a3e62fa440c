/*
 * Maps an enter-animation description to a fixed animation type id, and builds Android view
 * animations from the same kind of description. resolveAnimId first checks that the JallaLio is
 * ready and has enter data. It then asks matchAnimId to scan animMap for an entry whose duration
 * is within 50 ms and whose start state matches by isSameAnim. buildAnimation works on its own: it
 * combines optional scale, alpha and slide parts into one AnimationSet with a single duration and
 * a shared interpolator.
 */
package app.live.style

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import app.constants.AnimType
import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.AnimRawMeta
import jallalio.anim.createAnimMeta
import jallalio.anim.isSameAnim
import hybrid.style.JallaLio
import kotlin.math.abs

/**
 * Keys differ in their second argument (0F versus null) and their direction, and every key uses
 * 250 ms. mutableMapOf keeps insertion order, so when several keys could match, the earlier entry
 * wins.
 */
private val animMap = mutableMapOf(
    createAnimMeta(null, 0F, "left", 250L) to AnimType.LEFT_FADE,
    createAnimMeta(null, 0F, "right", 250L) to AnimType.RIGHT_FADE,
    createAnimMeta(null, 0F, "top", 250L) to AnimType.TOP_FADE,
    createAnimMeta(null, 0F, "bottom", 250L) to AnimType.BOTTOM_FADE,
    createAnimMeta(null, 0F, null, 250L) to AnimType.FADE,
    createAnimMeta(null, null, "left", 250L) to AnimType.LEFT,
    createAnimMeta(null, null, "right", 250L) to AnimType.RIGHT,
    createAnimMeta(null, null, "top", 250L) to AnimType.TOP,
    createAnimMeta(null, null, "bottom", 250L) to AnimType.BOTTOM
)

/**
 * Returns null when the JallaLio is not ready or has no enter data; otherwise returns whatever
 * matchAnimId finds, which may also be null.
 */
fun JallaLio.resolveAnimId(): Int? {
    if (!ready) return null
    val enterMeta = enterMeta ?: return null
    return enterMeta.matchAnimId()
}

/**
 * Returns the first match in map order. A missing duration counts as 0, which is 250 away from
 * every key, so it never matches. Example: a duration of 280 gives |280-250| = 30 ≤ 50 and
 * matches, while 310 gives 60 and fails.
 */
fun AnimRawMeta.matchAnimId(): Int? {
    animMap.forEach {
        if (abs((this.duration ?: 0L) - (it.key.duration ?: 0L)) <= 50L
            && start.isSameAnim(it.key.start)
        ) {
            return it.value
        }
    }
    return null
}

/**
 * When entering, each part runs from the start values to the neutral state (scale 1, opacity 1,
 * offset 0). When leaving, the same values are reversed so the view ends at them. Parts missing
 * from start are skipped, and with no start at all the set is empty but still carries the
 * duration.
 */
fun AnimRawMeta.buildAnimation(isAnimIn: Boolean): Animation {
    val scaleFactor = this.start?.scale
    val scale = if (scaleFactor != null) {
        // The pivot is the view's center, at half its own width and height. Example: scale 0.8
        // grows 0.8 to 1 when entering and shrinks 1 to 0.8 when leaving.
        ScaleAnimation(
            if (isAnimIn) scaleFactor else 1F,
            if (isAnimIn) 1F else scaleFactor,
            if (isAnimIn) scaleFactor else 1F,
            if (isAnimIn) 1F else scaleFactor,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F
        )
    } else null

    val opacity = this.start?.opacity
    val alpha = if (opacity != null) {
        AlphaAnimation(
            if (isAnimIn) opacity else 1F,
            if (isAnimIn) 1F else opacity
        )
    } else null

    // Offsets are fractions of the view's own size, so -1F is one full width to the left or one
    // height above. Entering from "left" moves from -1 to 0. An unknown or null direction adds no
    // slide.
    val slide = when (this.start?.direction) {
        "left" -> TranslateAnimation(
            Animation.RELATIVE_TO_SELF, if (isAnimIn) -1F else 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 0F else -1F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
        )
        "right" -> TranslateAnimation(
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 1F else 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 0F else 1F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
        )
        "top" -> TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) -1F else 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 0F else -1F,
        )
        "bottom" -> TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 1F else 0F,
            Animation.RELATIVE_TO_SELF, if (isAnimIn) 0F else 1F,
        )
        else -> {
            null
        }
    }

    // Passing true makes the children share the set's interpolator. The duration set here applies
    // to every child, defaulting to 250 ms when the description has none.
    return AnimationSet(true).apply {
        duration = this@buildAnimation.duration ?: 250L

        if (scale != null) {
            addAnimation(scale)
        }

        if (alpha != null) {
            addAnimation(alpha)
        }

        if (slide != null) {
            addAnimation(slide)
        }
    }
}
