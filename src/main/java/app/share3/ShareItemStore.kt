/*
 * Looks up share channels by channel type in a map and returns null for unknown types.
 */
package app.share3

import share.ShareChannel
import share.ShareChannelFactory

class ShareItemStore : ShareChannelFactory {
    private val items = mutableMapOf<String, ShareChannel>()

    override fun getChannel(channelType: String): ShareChannel? = items[channelType]
}
