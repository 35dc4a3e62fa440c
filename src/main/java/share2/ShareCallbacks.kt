/*
 * Extends ShareConfig with optional start, success and failure hooks that downloadAndShare invokes
 * around a media download.
 */
package share2

import com.netease.cloudmusic.share.framework.ShareConfig

class ShareCallbacks(builder: ShareConfig.ShareConfigBuilder) : ShareConfig(builder){
    var onStart: (() -> Unit)? = null
    var onFailure:(() ->Unit)? = null
    var onSuccess: (() ->Unit)? = null
}
