package com.netease.cloudmusic.live.compose.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * Transparent stand-in put into an outgoing wrapper, so the drawable it held is no longer
 * referenced by two wrappers at once. It has no intrinsic size and draws nothing.
 */
internal object PlaceholderDrawable : ColorDrawable(Color.TRANSPARENT)
