package video.cache;

/**
 * A media data source that can hand out a fresh copy of itself (same source, own read state), so
 * a second player can read it without sharing the first one's file handle or download.
 */
public interface MediaDataSourceCopyable {

    MediaDataSourceCopyable clone();
}
