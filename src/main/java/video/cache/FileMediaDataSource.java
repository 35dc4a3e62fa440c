/*
 * Reads media bytes from a file path through a RandomAccessFile opened on first read. clone gives
 * a fresh source on the same path and index with its own handle, and close releases the handle
 * once, with finalize as a backstop.
 */
package video.cache;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.media.player.IMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 基于 java.io.File 实现的 MediaDataSource
 */
public class FileMediaDataSource implements IMediaDataSource, MediaDataSourceCopyable {

    private boolean closed;
    private String filePath;
    /**
     * Stored and passed on by clone; nothing else in this class reads it.
     */
    private int index;
    private RandomAccessFile file;

    private FileMediaDataSource() {

    }

    public static FileMediaDataSource create(String filePath, int index) {
        FileMediaDataSource dataSource = new FileMediaDataSource();
        dataSource.filePath = filePath;
        dataSource.index = index;
        return dataSource;
    }

    @Override
    public MediaDataSourceCopyable clone() {
        return FileMediaDataSource.create(filePath, index);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        try {
            if (file != null) {
                file.close();
            }
            // closed is set only after a successful close, so a failed close is tried again next
            // time.
            closed = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    @Override
    public String getPath() {
        return filePath;
    }

    @Override
    public long getSize() throws IOException {
        if (file != null) {
            return file.length();
        }
        // Before the first read the length comes from the file system; java.io.File gives 0 for a
        // missing file.
        return new File(filePath).length();
    }

    /**
     * The hash depends on the path only; index is ignored.
     */
    @Override
    public int hashCode() {
        return filePath.hashCode();
    }

    @Override
    public int readAt(long position, @NonNull byte[] buffer, int offset, int size) throws IOException {
        try {
            if (file == null) {
                file = new RandomAccessFile(filePath, "r");
            }
            if (position < 0 || position > file.length()) {
                return -1;
            }
            file.seek(position);
            // E.g. a 500-byte file, position 450 and size 100 read at most 50 bytes.
            size = (int) Math.min(size, getSize() - position);
            return file.read(buffer, offset, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
