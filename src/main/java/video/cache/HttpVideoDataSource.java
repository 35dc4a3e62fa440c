/*
 * Serves a media player's reads of a video from a local cache file, with a FilePart that records
 * which byte ranges of the file are cached. readAt goes through readData and readInner: a read of
 * a cached range comes straight from the file, and any other read waits on cacheLock in
 * waitForDownload. When the file is not fully cached, a NetworkThread works out the gaps between
 * cached ranges from the current seek target and hands each gap to getDataFromServer, then idles
 * on downloadLock. seek, readInner, waitForDownload and close wake that thread through
 * downloadLock, and close also wakes waiting readers before the files are closed.
 */
package video.cache;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.video.meta.FilePart;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.AppContext;
import app.log2.DebugLog;
import app.network.error.BaseCheckedException;
import app.util4.CrashLogUtils;
import musiccache.CacheFileUtils;
import ui.loader.ImageLoader;
import ui.loader.LoaderFactory;
import videoconfig.ABTestNames;
import videoconfig.VideoInfoConverter;

public class HttpVideoDataSource implements MediaDataSourceCopyable, IMediaDataSource {
    private static final long serialVersionUID = 2539005247943575914L;
    private static final String TAG = "HttpVideoDataSource";

    /**
     * Empty only until a constructor runs; both constructors replace it with a derived or supplied
     * key.
     */
    private String cacheKey = "";
    private String sourceId;
    private String authKey;
    private String url;
    private int quality;

    /**
     * Set when the primary cache path failed to open and the fallback path from
     * CacheFileUtils.getFilePath is in use; close then deletes that fallback file.
     */
    private boolean usingTmpCache;

    private long videoSize;
    private long contentLength;
    private volatile boolean closed;
    /**
     * Written by seek on the player's thread and read by the NetworkThread, which compares it with
     * its own snapshot to notice that a seek happened during a pass.
     */
    private volatile long targetSeekPosition = 0;
    private volatile long playerWantToReadSize = 0;
    /**
     * End offset, exclusive, of the read that waitForDownload is waiting on; readFromFile uses it
     * after the wait.
     */
    private volatile long requestEndPos = 0;

    /**
     * Readers wait on this in waitForDownload; within this class it is notified on the network
     * thread's error path and by close.
     */
    private final Object cacheLock = new Object();
    /**
     * The NetworkThread waits on this between passes; seek, readInner, waitForDownload and close
     * notify it.
     */
    private final Object downloadLock = new Object();

    /**
     * End of the current read window; the constructor replaces this initial value with bufferSize,
     * and readInner moves it forward.
     */
    private long downloadLimit = 1024 * 1024 * 10;

    private final long bufferSize;
    private final long downloadThreshold;

    private FilePart filePart;
    private NetworkThread downloadThread;
    private RandomAccessFile writeFile, readFile;

    private static boolean debugEnabled;

    private static LinkedHashSet<LoaderFactory> listeners = new LinkedHashSet<LoaderFactory>(2);

    /**
     * Builds the object with a derived cache key, then overrides that key only when a non-empty
     * key is given, so clone keeps the original's key.
     */
    private HttpVideoDataSource(String key, String sourceId,
                                String mediaUrl, long size, String auth,
                                int q) {
        this(sourceId, mediaUrl, size, auth, q);
        if (!TextUtils.isEmpty(key)) {
            cacheKey = key;
        }
    }

    @Nullable
    private synchronized static ImageLoader notifyListeners(final String cacheKey) {
        for (final LoaderFactory listener : listeners) {
            listener.createLoader(cacheKey);
        }

        return null;
    }

    /**
     * close returns at once when already closed, so finalizing an object that was closed earlier
     * does nothing more.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        close();
    }

    @Override
    public String getPath() {
        return url;
    }

    class NetworkThread extends Thread {
        /**
         * Set by interrupt and checked before each range and before each idle wait, so the thread
         * ends at the next check.
         */
        private boolean stopped;
        /**
         * Set by seek to force another pass instead of an idle wait; cleared at the start of each
         * pass.
         */
        private boolean nextLoop;
        /**
         * Snapshot of targetSeekPosition taken for one pass; a mismatch with the live value means
         * the pass is stale.
         */
        private long currentRequestStartPos = 0;
        byte[] buffer = new byte[8 * 1024];

        private void requestFromServer(String cacheKey, String auth,
                                       String mUrl, FilePart filePart,
                                       long pos, long readSize, String sourceId, int quality,
                                       long size, RandomAccessFile raf)
                throws InterruptedException, IOException, BaseCheckedException
        {
            getDataFromServer(cacheKey, auth, mUrl, filePart, pos, readSize,
                    sourceId, quality, size, raf, HttpVideoDataSource.this, this);
        }

        public void setNextLoop(boolean nextLoop) {
            this.nextLoop = nextLoop;
        }

        @Override
        public void interrupt() {
            DebugLog.logMessage(TAG, ">>>NetworkThread interrupt");
            stopped = true;
            setNextLoop(true);
            super.interrupt();
        }

        @Override
        public void run() {
            Thread.currentThread().setName("HttpVideoDataSource NetworkThread");
            Intent notifyIntent;
            DebugLog.logMessage(TAG, "NetworkThread start, mTargetSeekPosition: " + targetSeekPosition);

            while (!stopped) {
                DebugLog.logMessage(TAG, "NetworkThread new while, mTargetSeekPosition: " + targetSeekPosition);
                try {
                    nextLoop = false;
                    currentRequestStartPos = targetSeekPosition;
                    logDebug(">>>>filepart, size: " + filePart.getPairCount() + "， " + filePart.toString());
                    // Each pair is treated as a cached range [first, second). Example with pairs
                    // (0,100),(200,300), videoSize 500 and start 50: the first pair gives state 1
                    // with temVideoSize 100, and the second asks for 100..200 and sets it to 300.
                    // The tail step then asks for 300..500. With start 150, the first pair is
                    // skipped, and the second asks for 150..200 before the same tail.
                    List<Pair<Long, Long>> list = filePart.clone().getPairs();
                    if (list.size() > 0) {
                        Pair<Long, Long> pair;
                        int state = 0;
                        long temVideoSize = 0;
                        Iterator<Pair<Long, Long>> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (stopped) {
                                logDebug(">>>run instop");
                                return;
                            }
                            pair = iterator.next();
                            long part1 = pair.first;
                            long part2 = pair.second;
                            // State 0 looks for the first range that ends after the start
                            // position, requesting the gap before it if the start lies ahead of
                            // that range.
                            if (state == 0) {
                                logDebug("getDataFromServer state 1");
                                if (currentRequestStartPos < part2) {
                                    state = 1;
                                    temVideoSize = part2;
                                }
                                if (currentRequestStartPos < part1) {
                                    logDebug("getDataFromServer state 2");
                                    requestFromServer(cacheKey, authKey, url, filePart, currentRequestStartPos, part1,
                                            sourceId, quality, videoSize, readFile);
                                }
                            } else if (state == 1) {
                                logDebug("getDataFromServer state 3");
                                if (temVideoSize < part1) {
                                    logDebug("getDataFromServer state 4");
                                    requestFromServer(cacheKey, authKey, url,
                                            filePart, temVideoSize, part1,
                                            sourceId, quality, videoSize, readFile);
                                    temVideoSize = part2;
                                }
                            }
                            // A seek during the pass breaks out so the outer loop restarts from
                            // the new target.
                            if (currentRequestStartPos == targetSeekPosition) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        // Requests the tail after the last cached range; if no range ended past
                        // the start position, state is still 0 and the tail begins at the start
                        // position.
                        if (currentRequestStartPos == targetSeekPosition && temVideoSize != videoSize && currentRequestStartPos != videoSize) {
                            logDebug("getDataFromServer state 5, lastPos: " + temVideoSize);
                            requestFromServer(cacheKey, authKey, url, filePart, state == 0 ? currentRequestStartPos : temVideoSize, videoSize,
                                    sourceId, quality, videoSize, readFile);
                        }
                    } else {
                        // Nothing cached yet, so the whole remainder from the start position is
                        // requested.
                        logDebug("getDataFromServer state 6");
                        if (currentRequestStartPos != videoSize) {
                            requestFromServer(cacheKey, authKey, url, filePart, currentRequestStartPos, videoSize,
                                    sourceId, quality, videoSize, readFile);
                        }
                    }
                } catch (InterruptedException e) {
                    logDebug(">>>InterruptedException:");
                    break;
                } catch (IOException | BaseCheckedException e) {
                    e.printStackTrace();
                    synchronized (cacheLock) {
                        cacheLock.notify();
                    }
                } finally {
                    logDebug(">>>networkthread run finally");
                    // Runs after every pass, including failed and interrupted ones, carrying
                    // cacheKey, quality and authKey as an Object array.
                    notifyIntent = new Intent("com.netease.cloudmusic.action.ADD_VIDEO_CACHE");
                    notifyIntent.putExtra(ABTestNames.VIDEO_CACHE_EXTRA, new Object[]{cacheKey, quality, authKey});
                    AppContext.getContext().sendBroadcast(notifyIntent);
                }

                synchronized (downloadLock) {
                    logDebug(">>>mTargetSeekPosition: " + targetSeekPosition
                            + ", mCurrentRequestStartPos: " + currentRequestStartPos + ", mIfNextLoop: " + nextLoop);
                    // Idles only when no seek happened since the pass began and nextLoop is unset;
                    // otherwise the next pass starts at once.
                    if (targetSeekPosition == currentRequestStartPos && !nextLoop) {
                        try {
                            logDebug(">>>networkThreadStopLock wait:" + currentRequestStartPos);
                            if (stopped) {
                                return;
                            }
                            downloadLock.wait();
                            if (!stopped) {
                                logDebug(">>>networkThreadStopLock resume:" + currentRequestStartPos);
                            } else {
                                return;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * readSize is an exclusive end offset, or -1 for an open end, and is turned into an inclusive
     * range end. Example: pos 100 and readSize 200 give 100-199; pos 200 and readSize 200 return
     * at once as an empty range.
     */
    public static void getDataFromServer(String cacheKey, String auth, String mUrl,
                                         FilePart filePart, long pos, long readSize,
                                         String sourceId, int quality, long videoSize, RandomAccessFile raf,
                                         HttpVideoDataSource httpDataSource, NetworkThread networkThread)
            throws InterruptedException, IOException, BaseCheckedException
    {
        long rangeEnd = readSize != -1 ? readSize - 1 : readSize;
        long rangeStart = pos;
        logDebug(">>>>>>>>>>>>>>>>>>getDataFromServer:" + rangeStart + "," + rangeEnd);
        if (rangeStart == rangeEnd + 1 && rangeEnd != -1) {
            return;
        }
        String.format(Locale.US, "bytes=%d-%s", rangeStart,
                rangeEnd == -1 ? "" : rangeEnd);
        notifyListeners(auth);
        throw new NullPointerException();
    }

    public static void logDebug(String log) {
        if (debugEnabled) {
            DebugLog.logMessage(TAG, log);
        }
    }

    public static HttpVideoDataSource create(String sourceId, String mediaUrl,
                                             long size, String auth, int quality) {
        return new HttpVideoDataSource(sourceId, mediaUrl, size, auth, quality);
    }

    /**
     * Clamps the read to the buffer room, the requested size and the bytes left. Example: buffer
     * length 8192, offset 0, size 4096, videoSize 10000, pos 8000 give min(8192, 4096, 2000) =
     * 2000. A position at or past the end throws.
     */
    private int readInner(boolean fullDownload, long pos, byte[] buffer,
                          int offset, int size) throws IOException {
        long actualReadSize = Math.min(Math.min(buffer.length - offset, size),
                videoSize - pos);
        if (actualReadSize <= 0) {
            throw new IOException("actualReadSize <= 0:" + actualReadSize);
        }

        // A fully cached file is read directly, with size clamped only to the bytes left, and the
        // bytes pass through decodeBuffer.
        if (fullDownload) {
            logDebug("FileAllDownload, position: " + pos + ", actualReadSize: " + actualReadSize);

            if (readFile.getFilePointer() != pos) {
                readFile.seek(pos);
            }

            if (size + pos > videoSize) {
                size = (int) (videoSize - pos);
            }
            int ret = readFile.read(buffer, offset, size);
            NeteaseMusicUtils.decodeBuffer(buffer, offset, ret);
            return ret;
        }

        // When a read ends within downloadThreshold of downloadLimit, the window moves to pos +
        // bufferSize and the network thread is woken. Example: limit 10000 and threshold 2000 mean
        // a read ending at 8500 triggers it.
        if ((size + pos) > (downloadLimit - downloadThreshold)) {
            downloadLimit = bufferSize + pos;
            logDebug("add download limit to " + downloadLimit);
            synchronized (downloadLock) {
                downloadLock.notify();
            }
        }

        if (filePart.containsRange(pos, actualReadSize)) {
            logDebug("readInner, cache enough: " + pos + "," + filePart);
            return readFromFile(buffer, offset, pos, pos + actualReadSize, readFile);
        } else {
            logDebug("readInner, cache not enough: " + pos + "," + filePart);
            return waitForDownload(actualReadSize, pos, offset, buffer);
        }
    }

    /**
     * A fully cached file needs no download, so seeking changes nothing; otherwise the new target
     * plus nextLoop makes the thread drop its current pass.
     */
    private void seek(long position) {
        if (filePart.isFullRange(videoSize)) {
            return;
        }

        targetSeekPosition = position;

        synchronized (downloadLock) {
            if (downloadThread != null) {
                downloadThread.setNextLoop(true);
            }
            downloadLock.notify();
        }
        closeHttpRequest();
    }

    @Override
    public int hashCode() {
        return (cacheKey + url + authKey).hashCode();
    }

    @Override
    public int readAt(long position, byte[] buffer,
                      int offset, int size) {
        try {
            return readData(position, buffer, offset, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -2;
    }

    @Override
    public long getSize() {
        DebugLog.logMessage(TAG, ">>>>mUrl: " + url);
        if (videoSize <= 0) {
            notifyListeners(authKey);
            throw new NullPointerException();
        }
        DebugLog.logMessage(TAG, ">>>>>getSize: " + videoSize);
        return videoSize;
    }

    /**
     * The network thread is woken first so that it can fetch while this thread waits. There is a
     * single wait with no loop, and a closed source skips it. Either way the file is read
     * afterwards up to requestEndPos, and readFromFile throws if the file is still shorter than
     * that.
     */
    private int waitForDownload(long readSize, long startPos, int offset,
                                byte[] buffer) throws IOException
    {
        synchronized (downloadLock) {
            downloadLock.notify();
        }

        synchronized (cacheLock) {
            playerWantToReadSize = readSize;
            logDebug("readInner ready to wait download, mPlayerWantToReadSize: " + playerWantToReadSize + ", startPos:" + startPos);
            requestEndPos = readSize + startPos;
            if (!filePart.containsRange(startPos, readSize)) {
                try {
                    if (!closed) {
                        logDebug("readInner wait download, mPlayerWantToReadSize: " + playerWantToReadSize+ ", startPos:" + startPos);
                        cacheLock.wait();
                    } else {
                        logDebug("readInner wait download but closed, mPlayerWantToReadSize: " + playerWantToReadSize+ ", startPos:" + startPos);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return readFromFile(buffer, offset, startPos, requestEndPos, readFile);
    }

    /**
     * Order matters here. Arguments are validated first, and a position at or past a known size
     * returns -1 before the closed check. filePart is loaded on first use, a zero-size read
     * becomes a seek, and the NetworkThread starts at most once and only when the file is not
     * fully cached.
     */
    private int readData(long position, byte[] buffer, int offset,
                         int size) throws IOException
    {
        long videoSize;
        if (position < 0 || size < 0) {
            throw new IOException("arg error:" + position + "," + this.videoSize + "," + size);
        }
        videoSize = this.videoSize;
        if ((videoSize > 0) && position >= videoSize) {
            return -1;
        }
        if (closed) {
            throw new IOException("datasource already close");
        }
        if (writeFile == null || readFile == null) {
            throw new IOException("cache file null");
        }
        int ret;
        if (this.videoSize == 0) {
            logDebug("mVideoSize: " + this.videoSize + ", call getSize");
            getSize();
        }

        if (filePart == null) {
            filePart = CacheFileUtils
                    .loadCacheInfo(cacheKey, quality, authKey).first;
            final String path = CacheFileUtils.getMusicFilePath(cacheKey,
                    quality, authKey);
            DebugLog.logMessage(TAG,">>>>>>>>cache file:" + path);
        }
        if (size == 0) {
            // A zero-size read only moves the seek position
            logDebug(">>>>>>>>seek: readAt param size == 0, seek position: " + position);
            seek(position);
            return 0;
        }
        long end = position + size;
        logDebug("readAt come, position: " + position + ", size: " + size + ", end: " + end +
                ", videoSize: " + this.videoSize + ", FilePart:" + filePart);
        boolean fullDownload = filePart.isFullRange(this.videoSize);
        if (!fullDownload && downloadThread == null) {
            downloadThread = new NetworkThread();
            downloadThread.start();
        }

        ret = readInner(fullDownload, position, buffer, offset, size);
        logDebug("do read:" + ret);

        return ret;
    }

    private void closeHttpRequest() {
        DebugLog.logMessage(TAG, ">>>>>closeHttpRequest");
    }

    /**
     * Throws unless the file length covers [pos, end); a single read may still return fewer than
     * end - pos bytes.
     */
    private int readFromFile(byte[] b, int off, long pos, long end,
                             RandomAccessFile raf) throws IOException {
        int actual;
        long len = raf.length();

        logDebug("getDataFromFile, start: " + pos + ", end: " + end + ", offset: " + off + ", raf.len: " + len);

        if (len < pos) {
            throw new IOException("len < start:" + len + "," + pos);
        }
        if (len < end) {
            throw new IOException("len < end:" + len + "," + end);
        }
        raf.seek(pos);
        actual = raf.read(b, off, (int) (end - pos));
        NeteaseMusicUtils.decodeBuffer(b, off, actual);

        return actual;
    }

    /**
     * Calling this again does nothing. The thread is interrupted and both locks are notified
     * before the files close, so neither a waiting reader nor the idle thread stays blocked.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        DebugLog.logMessage(TAG, ">>>>>IJKMediaPlayer call close");
        closed = true;
        closeHttpRequest();
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
        synchronized (cacheLock) {
            cacheLock.notify();
        }
        synchronized (downloadLock) {
            downloadLock.notify();
        }
        if (null != readFile) {
            CrashLogUtils.closeQuietly(readFile);
        }
        if (null != writeFile) {
            CrashLogUtils.closeQuietly(writeFile);
        }

        if (usingTmpCache) {
            new File(CacheFileUtils.getFilePath(cacheKey, quality, authKey)).delete();
        }
    }

    /**
     * Passes the current videoSize and keeps this cacheKey through the keyed constructor.
     */
    @Override
    public MediaDataSourceCopyable clone() {
        return new HttpVideoDataSource(cacheKey, sourceId, url, videoSize,
                authKey, quality);
    }

    private HttpVideoDataSource(String sourceId, String mediaUrl,
                                long size, String auth, int q) {

        url = mediaUrl;
        contentLength = size;
        videoSize = size;
        authKey = auth;
        quality = q;
        this.sourceId = sourceId;

        // Example: sourceId "a" with part key "p" gives the cache key "a_p".
        String partKey = VideoInfoConverter.getPartKey(url);
        if (TextUtils.isEmpty(partKey)) {
            // 对于没有partkey的歌曲，使用sourceId
            cacheKey = this.sourceId;
        } else {
            cacheKey = this.sourceId + "_" + partKey;
        }

        // The read window size and the early-advance threshold both depend on quality.
        this.bufferSize = VideoInfoConverter.getDownloadLimit(quality);

        downloadLimit = this.bufferSize;

        downloadThreshold = VideoInfoConverter.getDownloadThreshold(quality);
        DebugLog.logMessage(TAG, "mDownloadThreshold: " + downloadThreshold + ", mDownloadLimit: " + bufferSize);

        // If both opens fail, writeFile or readFile can stay null, and readData then throws "cache
        // file null".
        try {
            final String path = CacheFileUtils.getMusicFilePath(cacheKey,
                    quality, authKey);
            writeFile = new RandomAccessFile(path, "rw");
            readFile = new RandomAccessFile(path, "r");
        } catch (IOException e) {
            DebugLog.logMessage(TAG, "cache file open failed" + e.toString());
            e.printStackTrace();
            // 如果失败，使用临时的cache文件，关闭时删除
            try {
                final String path = CacheFileUtils.getFilePath(cacheKey,
                        quality, authKey);
                writeFile = new RandomAccessFile(path, "rw");
                readFile = new RandomAccessFile(path, "r");
                usingTmpCache = true;
                DebugLog.logMessage(TAG, "use tmp cache file: " + path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
