/*
 * Each helper casts a PopupStyle to JallaLio with as? and, when it is one, reads a field or asks
 * DialogStyleApplier; any other style gives null, while isJallaLio and isAnimatable give false.
 */
package hybrid.style

import app.dialogstyle.DialogStyleApplier
import popup.style.PopupStyle

internal fun PopupStyle?.isJallaLio() = this is JallaLio

/**
 * Null for any style that is not a JallaLio.
 */
internal fun PopupStyle.getLayoutOrNull(): Int? = (this as? JallaLio)?.let { DialogStyleApplier.getScalePercent(it) }

internal fun PopupStyle.getTransitionTo(targetStyle: PopupStyle) = (this as? JallaLio)?.let { DialogStyleApplier.resolveTransition(
    it, targetStyle
) }

internal fun PopupStyle.getLockedOrNull(): Boolean? = (this as? JallaLio)?.locked

internal fun PopupStyle.getPinned(): Boolean? = (this as? JallaLio)?.pinned

internal fun PopupStyle.isAnimatable(): Boolean = (this as? JallaLio)?.let { DialogStyleApplier.hasTitle(it) } ?: false
