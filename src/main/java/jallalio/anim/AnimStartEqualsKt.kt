/*
 * Compares two animation start states field by field, treating two nulls as the same animation.
 */
package jallalio.anim

import com.netease.cloudmusic.live.hybrid.jallalio.rawmeta.AnimStartRawMeta

fun AnimStartRawMeta?.isSameAnim(other: AnimStartRawMeta?): Boolean {
    if (this == null && other == null) {
        return true
    }
    if (this == null || other == null) {
        return false
    }
    if (this.scale != other.scale) {
        return false
    }
    if (this.opacity != other.opacity) {
        return false
    }
    // Directions that differ only as null versus "none" in any case count as equal, so null
    // against "NONE" passes but null against "left" fails.
    if (this.direction != other.direction
        && (this.direction != null && !this.direction.equals("none", true)
                || other.direction != null && !other.direction.equals("none", true))) {
        return false
    }
    return true
}
