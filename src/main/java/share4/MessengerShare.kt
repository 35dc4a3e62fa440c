package share4

import android.content.Context
import com.netease.cloudmusic.share.framework.ShareConfig
import share3.FacebookShareBase

/**
 * Messenger goes through the same Facebook share flow with the Messenger target.
 */
class MessengerShare(config: ShareConfig) : FacebookShare(config) {

    override val target = FacebookShareBase.ShareTarget.Messenger

    override val packageName = MESSENGER_PACKAGE

    override fun getName(context: Context?) = "messenger"

    companion object {
        private const val MESSENGER_PACKAGE = "com.facebook.orca"
    }
}
