package com.netease.appcommon.video.player

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import com.netease.play.ui.LiveScalableTextureView

class SimpleTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LiveScalableTextureView(context, attrs, defStyle) {
    var surface: Surface? = null
        private set(sur) {
            field = sur
        }
        get() {
            // Creates the Surface lazily once a texture exists, then keeps returning that same
            // Surface. It stays null until a texture is available.
            if (field == null && surfaceTexture != null) {
                field = Surface(surfaceTexture)
            }
            return field
        }
    val surfaceHashCode: Int?
        get() = surfaceTexture?.hashCode()
}
