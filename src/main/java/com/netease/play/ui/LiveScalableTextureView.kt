package com.netease.play.ui

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * The texture view the live and video players draw into; subclasses add the surface handling.
 */
open class LiveScalableTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr)
