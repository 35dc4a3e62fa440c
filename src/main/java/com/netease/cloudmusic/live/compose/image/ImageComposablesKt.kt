/*
 * Creates a FrescoPainter once per coroutine scope and keeps it across recompositions.
 * rememberImageState refreshes its request, comparer and inspection flag on every composition.
 * updatePainter then picks what it draws: in inspection mode the request's placeholder, otherwise
 * the painter of the current state.
 */
package com.netease.cloudmusic.live.compose.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalInspectionMode
import kotlinx.coroutines.Dispatchers

@Composable
fun rememberImageState(
    request: ImageRequest2,
    comparer: FrescoPainter.StateComparer = FrescoPainter.StateComparer.defaultComparer,
): FrescoPainter {
    // With Main.immediate, work launched while already on the main thread starts at once instead
    // of being posted again.
    val coroutineScope = rememberCoroutineScope { Dispatchers.Main.immediate }
    // The painter is keyed on the scope only, so a changed request reuses the same painter and is
    // assigned just below.
    val painter = remember(coroutineScope) { FrescoPainter(coroutineScope, request) }
    painter.request = request
    painter.comparer = comparer
    painter.remembered = LocalInspectionMode.current
    updatePainter(painter, request)
    return painter
}

@Composable
private fun updatePainter(
    painter: FrescoPainter,
    request: ImageRequest2,
) {
    // In inspection mode only the placeholder is drawn.
    if (painter.remembered) {
        painter.painter = request.resolvePlaceholder()?.toPainter()
        return
    }

    val state = painter.state

    // Take the painter of the current state.
    val target = remember(state) { state.painter }
    painter.painter = target
}
