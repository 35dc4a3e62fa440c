/*
 * Checks the system draw-over-other-apps permission, and whether a bar config wants an overlay and
 * also has it.
 */
package app.pelvidex.core

import android.content.Context
import android.provider.Settings

fun hasOverlayPermission(
    context: Context,
) = Settings.canDrawOverlays(context.applicationContext)

fun <T : Any> canShowOverlay(
    config: BarConfig<T>,
) = config.needsOverlay && hasOverlayPermission(config.application)
