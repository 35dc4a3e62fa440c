// Stand-in for the NetEase media player SDK (native, not served): a random-access byte source the
// player reads instead of a URL. It travels between processes as a Serializable.
package com.netease.cloudmusic.media.player;

import java.io.IOException;
import java.io.Serializable;

public interface IMediaDataSource extends Serializable {

    /** Reads up to size bytes at position into buffer[offset..]; -1 at or past the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /** Total length in bytes, or -1 when unknown. */
    long getSize() throws IOException;

    String getPath();

    void close() throws IOException;
}
