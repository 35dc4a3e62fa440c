package com.netease.play.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import com.netease.play.ui.LiveScalableTextureView

class SimpleTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LiveScalableTextureView(context, attrs, defStyleAttr) {

    private var cachedSurface: Surface? = null

    /**
     * Null until a SurfaceTexture exists; after that, the first Surface created is returned on
     * every call.
     */
    fun getSurface(): Surface? {
        if (cachedSurface == null && surfaceTexture != null) {
            cachedSurface = Surface(surfaceTexture)
        }

        return cachedSurface
    }

    fun getSurfaceHashCode(): Int? {
        return surfaceTexture?.hashCode();
    }
}
