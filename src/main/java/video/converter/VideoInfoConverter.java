package video.converter;

import android.media.MediaDataSource;

import com.netease.cloudmusic.video.meta.VideoInfo;

import java.io.IOException;

import video.cache.HttpVideoDataSource;

/**
 * Turns a VideoInfo into a source the framework MediaPlayer can play.
 */
public class VideoInfoConverter {

    /**
     * Reads through a cached HttpVideoDataSource built from the video's id, URL, length and
     * bitrate, so the framework player shares the cache files of the native player. VideoInfo
     * carries no auth key, so the cache files are named with an empty one.
     */
    public static MediaDataSource toDataSource(VideoInfo info) {
        final HttpVideoDataSource source = HttpVideoDataSource.create(info.getVideoUUId(),
                info.getPlayUrl(), info.getLength(), "", info.getBitrate());
        return new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
    }
}
