/*
 * Sets up the image stack in one call. VelvoRixManager.init first receives the application and the
 * optional config. ImageInitializer.initImage then receives the cache root and directory, the CDN
 * host set, the domain, the dimension query settings and the optional drawee view factory.
 */
package app.imageconfig

import android.app.Application
import com.netease.cloudmusic.core.iimage.IDraweeViewFactory
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixConfig
import com.netease.cloudmusic.core.image.ImageInitializer
import java.util.HashSet
import live.velvorix.VelvoRixManager

class ImageSdkInitializer {
    /**
     * A companion object, so callers invoke ImageSdkInitializer.init without creating an instance.
     */
    companion object {
        fun init(
            context: Application,
            rootPath: String,
            directoryName: String,
            cdnSet: HashSet<String>,
            domain: String,
            dimensionParamKey: String,
            dimensionSeparator: String,
            draweeViewFactory: IDraweeViewFactory? = null,
            config: VelvoRixConfig? = null
        ) {
            VelvoRixManager.init(
                context,
                config
            );
            ImageInitializer.initImage(
                context, rootPath, directoryName,
                cdnSet, domain,
                dimensionParamKey, dimensionSeparator,
                draweeViewFactory
            )
        }
    }

}
