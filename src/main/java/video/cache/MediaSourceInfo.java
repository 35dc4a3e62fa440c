/*
 * Holds the identifying details of a video source (id, url, auth key, quality, size) and builds
 * data sources from them. createHttpSource makes an HttpVideoDataSource and getKeyInfo a
 * FileMediaDataSource, while the IMediaDataSource methods here read nothing.
 */
package video.cache;

import com.netease.cloudmusic.media.player.IMediaDataSource;

import app.video.stats.PlaceholderData;

public class MediaSourceInfo implements IMediaDataSource, MediaDataSourceCopyable {
    private String sourceId, url, authKey,sourceName;
    private long size;
    private int quality;
    private boolean isLocal;

    public PlaceholderData getCacheItem() {
        return null;
    }

    @Override
    public void close() {

    }

    public int getQuality() {
        return quality;
    }

    public String getUrl() {
        return this.url;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public String getSourceName(){
        return this.sourceName;
    }

    public String getAuthKey() {
        return this.authKey;
    }

    @Override
    public String getPath() {
        return url;
    }


    @Override
    public MediaDataSourceCopyable clone() {
        return null;
    }

    /**
     * Remote source: size and sourceId are given and isLocal is false.
     */
    public MediaSourceInfo(String sourceId,
                 String url,
                 long size,
                 String authKey,
                 int quality) {
        this.url = url;
        this.size = size;
        this.authKey = authKey;
        this.quality = quality;
        this.sourceId = sourceId;
        this.isLocal = false;
    }

    /**
     * Local source: sourceId, authKey and size keep their defaults (null, null, 0).
     */
    public MediaSourceInfo(String url,
                           int quality) {
        this.url = url;
        this.quality = quality;
        this.isLocal = true;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        return 0;
    }

    @Override
    public long getSize() {
        return size;
    }

    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public int hashCode() {
        // Null fields take part as the text "null", so two local sources with the same url hash
        // alike.
        return (sourceId + url + authKey).hashCode();
    }

    public FileMediaDataSource getKeyInfo() {
        return FileMediaDataSource.create(url, quality);
    }

    /**
     * Hands over every stored field; the new source derives its cache key from sourceId and the
     * url.
     */
    public HttpVideoDataSource createHttpSource() {
        return HttpVideoDataSource.create(sourceId, url, size, authKey, quality);
    }

    public void attach(PlaceholderData cacheItem) {
    }

}
