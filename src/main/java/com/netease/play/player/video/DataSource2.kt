/*
 * Describes one video source for the player: a main URL plus optional backup, fallback and extra
 * URLs, request domain and IP, a type flag, reuse metadata and the output texture. When asked, it
 * wraps that texture in a SurfaceInfo.
 */
package com.netease.play.player.video

import android.graphics.SurfaceTexture
import android.view.Surface
import com.netease.play.player.listen.viewer.meta.PlayerReuseMeta
import liveplayer.LiveDataSource

open class DataSource2: LiveDataSource {

    open var url: String = ""

    var backupUrl: String? = null

    var fallbackUrl: String? = null

    var extraUrl: String? = null

    var meta: PlayerReuseMeta? = null

    var type: Int = 0

    /**
     *  播放器引用外部的SurfaceTexture
     */
    var surfaceTexture: SurfaceTexture? = null

    /**
     * 带hashcode的surface
     */
    var surfaceInfo: SurfaceInfo? = null

    var domain: String = ""

    var ipAddress: String = ""

    /**
     * Does nothing while surfaceTexture is null. Otherwise it builds a new Surface each call,
     * tagged with the texture's hashCode so the player can compare it with the surface it already
     * has.
     */
    fun createSurfaceInfo() {
        surfaceTexture?.let {
            surfaceInfo = SurfaceInfo(Surface(it), it.hashCode())
        }
    }
}
