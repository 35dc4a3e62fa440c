package com.netease.appcommon.video.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import com.netease.play.ui.LiveScalableTextureView

class SimpleTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LiveScalableTextureView(context, attrs, defStyle) {
    private var surfaceSource: SurfaceTexture? = null
    var surface: Surface? = null
        private set(sur) {
            field = sur
        }
        get() {
            // Creates the Surface lazily once a texture exists, then keeps returning that same
            // Surface while the texture stays the same. It stays null until a texture is available.
            val texture = surfaceTexture
            if (texture != null && (field == null || texture !== surfaceSource)) {
                field = Surface(texture)
                surfaceSource = texture
            }
            return field
        }
    val surfaceHashCode: Int?
        get() = surfaceTexture?.hashCode()
}
