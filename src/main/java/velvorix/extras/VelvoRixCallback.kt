/*
 * Receives detected image info, which may be null.
 */
package velvorix.extras

import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo

interface VelvoRixCallback {
    fun onImageDetected(info: VelvoRixInfo?)
}
