/*
 * A payload wrapping one Boolean; equals and hashCode look only at loop, so two instances with the
 * same flag are equal.
 */
package app.profile.banner

class LoopPayload (val loop : Boolean){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoopPayload) return false

        return loop == other.loop
    }

    /**
     * Maps true to 1 and false to 0, which matches equals.
     */
    override fun hashCode(): Int {
        return if (loop) 1 else 0
    }

    override fun toString(): String {
        return "LoopPayload(loop=$loop)"
    }
}
