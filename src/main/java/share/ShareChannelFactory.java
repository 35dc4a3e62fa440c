package share;

/**
 * <p>按渠道key提供分享渠道
 */
public interface ShareChannelFactory {

    /**
     * Returns the channel for the key, or null for an unknown key.
     */
    ShareChannel getChannel(String channelType);
}
