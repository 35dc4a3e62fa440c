package com.netease.play.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import com.netease.play.ui.LiveScalableTextureView

class SimpleTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LiveScalableTextureView(context, attrs, defStyleAttr) {

    private var cachedSurface: Surface? = null
    private var cachedTexture: SurfaceTexture? = null

    /**
     * Null until a SurfaceTexture exists; after that, the same Surface is returned on every call
     * while the SurfaceTexture stays the same.
     */
    fun getSurface(): Surface? {
        val texture = surfaceTexture
        if (texture != null && (cachedSurface == null || texture !== cachedTexture)) {
            cachedSurface = Surface(texture)
            cachedTexture = texture
        }

        return cachedSurface
    }

    fun getSurfaceHashCode(): Int? {
        return surfaceTexture?.hashCode();
    }
}
