package cachekey;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

import java.util.HashSet;

/**
 * 图片缓存key的基类：同一张图片经不同CDN域名下发时，统一替换为domain后作为缓存key，
 * 使其共用同一份缓存。
 */
public class CacheKeyBase extends DefaultCacheKeyFactory {

    protected final HashSet<String> cdnHosts;
    protected final String domain;
    protected final String dimensionParamKey;
    protected final String dimensionSeparator;

    public CacheKeyBase(HashSet<String> cdnHosts, String domain, String dimensionParamKey, String dimensionSeparator) {
        this.cdnHosts = cdnHosts;
        this.domain = domain;
        this.dimensionParamKey = dimensionParamKey;
        this.dimensionSeparator = dimensionSeparator;
    }

    /**
     * Network uris whose host is one of the cdn hosts get the domain as their authority; every
     * other uri is used as it is.
     */
    @Override
    protected Uri getCacheKeySourceUri(Uri sourceUri) {
        if (sourceUri == null) {
            return Uri.EMPTY;
        }
        if (UriUtil.isNetworkUri(sourceUri) && domain != null && cdnHosts != null
                && cdnHosts.contains(sourceUri.getHost())) {
            return sourceUri.buildUpon().authority(domain).build();
        }
        return sourceUri;
    }
}
