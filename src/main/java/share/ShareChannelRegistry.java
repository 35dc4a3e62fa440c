/*
 * Resolves a channel type string to a ShareChannel, first from channelCache and otherwise by
 * constructing the class matching the key; channelCache is a plain HashMap, not synchronized.
 */
package share;

import app.share.DingDingShareChannel;
import app.share.GlSessionShareChannel;
import app.share.GlTimelineShareChannel;
import app.share.MomentShareChannel;
import app.share.QqShareChannel;
import app.share.QzoneShareChannel;
import app.share.SinaShareChannel;
import app.share.WxSessionShareChannel;
import app.share.WxTimelineShareChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享渠道的注册
 */
public class ShareChannelRegistry implements ShareChannelFactory {

    /**
     * 分享渠道缓存
     */
    private Map<String, ShareChannel> channelCache = new HashMap<>();

    /**
     * Keys are exact, case-sensitive strings and an unknown key gives null; on a cache miss each
     * call returns a new instance. A null type passes the map lookup but throws
     * NullPointerException at the switch.
     */
    @Override
    public ShareChannel getChannel(String channelType) {
        // 获取缓存
        ShareChannel channel = channelCache.get(channelType);
        if (channel != null) {
            return channel;
        }

        // 缓存中未命中，新建
        switch (channelType) {
            case "sina":
                return new SinaShareChannel();
            case "dingding":
                return new DingDingShareChannel();
            case "DingDingMoment":
                return new MomentShareChannel();
            case "qzone":
                return new QzoneShareChannel();
            case "qq":
                return new QqShareChannel();
            case "wxtimeline":
                return new WxTimelineShareChannel();
            case "wxsession":
                return new WxSessionShareChannel();
            case "gltimeline":
                return new GlTimelineShareChannel();
            case "glsession":
                return new GlSessionShareChannel();
            default:
                // Callers must handle null for unregistered types.
                return null;
        }
    }
}
