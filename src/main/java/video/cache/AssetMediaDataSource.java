/*
 * Serves player reads from a packaged app asset. The constructor strips the asset URL prefix, the
 * size is looked up once through an asset file descriptor, and reads go through a lazily opened
 * stream that is rewound and skipped to each requested position.
 */
package video.cache;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.media.player.IMediaDataSource;

import java.io.IOException;
import java.io.InputStream;

import app.util2.IoUtils;

/**
 * 用于生成播放器资产文件的 MediaDataSource
 */
public class AssetMediaDataSource implements IMediaDataSource {

    private static final String ANDROID_ASSET_PREFIX = "file:///android_asset/";

    /**
     * 去掉 file:///android_asset/ 前缀后的资产相对路径
     */
    private String assetPath;

    private long size = -1;

    private InputStream inputStream;

    private Context context;

    public AssetMediaDataSource(Context context, String assetUrl) {
        this.context = context;
        this.assetPath = assetUrl.substring(ANDROID_ASSET_PREFIX.length());
    }

    public static boolean isAssetUrl(String assetUrl) {
        return assetUrl != null && assetUrl.startsWith(ANDROID_ASSET_PREFIX);
    }

    @Override
    public void close() throws IOException {
        IoUtils.closeQuietly(inputStream);
        this.inputStream = null;
    }

    @Override
    public String getPath() {
        return assetPath;
    }

    @Override
    public long getSize() throws IOException {
        // A failed lookup leaves size at -1, so the next call tries again.
        if (size >= 0) {
            return size;
        }
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            size = afd.getLength();
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int readAt(long position, @NonNull byte[] buffer, int offset, int size) throws IOException {
        try {
            if (inputStream == null) {
                inputStream = context.getAssets().open(assetPath);
            }
            if (position < 0 || position > getSize()) {
                return -1;
            }
            // Rewinds to the stream's mark, then skips to position; size below is the parameter,
            // not the field.
            inputStream.reset();
            long skipped = inputStream.skip(position);
            // E.g. a 1000-byte asset, position 900 and a request of 4096 read min(4096, 100) = 100
            // bytes.
            int readSize = (int) Math.min(size, getSize() - skipped);
            return inputStream.read(buffer, offset, readSize);
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
