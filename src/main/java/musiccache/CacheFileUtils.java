/*
 * Locates and checks the on-disk cache of a music track. Each cached track has a data file ending
 * in ".uc!" and a JSON index file ending in ".idx!" in the music cache directory, both named from
 * the track ID, a token string and the block size. loadCacheInfo reads the index and checks it
 * with isValidCacheIndex, which requires the fields and an MD5 over them. It then confirms the
 * index belongs to the requested track and that the data file is long enough, and returns the
 * recorded parts with the total file size. Any failure yields an empty FilePart and 0.
 */
package musiccache;

import android.util.Pair;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.video.meta.FilePart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppContext;
import app.Endpoints;

import app.util4.FileUtils2;
import app.util4.StringUtils;

public class CacheFileUtils {
    private static final String UC_FILE_EXT = ".uc!";
    private static final String INDEX_FILE_EXT = ".idx!";
    private static final String SEPARATE = "_";
    
    /**
     * Synchronized on the class, so concurrent loads run one at a time; the result pairs the
     * cached parts with the full file size taken from the index.
     */
    public static synchronized Pair<FilePart, Long> loadCacheInfo(String musicID, int blockSize, String token) {
        // blockSize 为 0 时返回空缓存
        if (blockSize == 0) {
            return Pair.create(new FilePart(), 0L);
        }
        
        File mInfoFile = new File(getMusicFilePath(musicID, blockSize, token));
        File mIndexFile = new File(getIndexFilePathString(musicID, blockSize, token));
        // Only the data file's existence is checked here; a missing or blank index surfaces as an
        // exception below.
        if (mInfoFile.exists()) {
            try {
                String line = FileUtils2.readFileToString(mIndexFile.getAbsolutePath());
                JSONObject json = null;
                if (StringUtils.isBlank(line)) {
                    throw new JSONException("json empty, filepath");
                }
                json = new JSONObject(line);
                if (!isValidCacheIndex(json)) {
                    throw new JSONException("json format error");
                }
                // Since && binds tighter than ||, the ID is compared only when musicID is
                // non-null, while a bitrate mismatch always rejects: a request with blockSize 320
                // against an index saying 128 fails.
                if (musicID != null && !musicID.equals(json.optString("id"))
                        || blockSize != json.getInt("bitrate")) {
                    throw new FileNotFoundException("music cache file not match the current music");
                }
                FilePart mPart = new FilePart(json.getJSONArray("parts"));
                List<Pair<Long, Long>> pairs = mPart.getPairs();
                // The end offset of the last listed part must not exceed the data file length: a
                // part ending at 5000 with a 4000-byte file is rejected.
                if (pairs.size() > 0 && pairs.get(pairs.size() - 1).second > mInfoFile.length()) {
                    throw new FileNotFoundException("music cache file not match the current music.");
                }
                return Pair.create(mPart, json.getLong("filesize"));
                
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        // Reached when the data file is missing or any check above threw; the exception is printed
        // and the cache is treated as empty.
        return Pair.create(new FilePart(), 0L);
    }
    
    public static boolean isValidCacheIndex(JSONObject json) {
        // Missing fields default to -1, so the index is invalid unless version, filesize and
        // bitrate are all positive and parts is an array.
        if (json.optInt("version", -1) <= 0 || json.optLong("filesize", -1) <= 0
                || json.optInt("bitrate", -1) <= 0 || json.optJSONArray("parts") == null
                || json.optJSONArray("parts").length() < 0)
            return false;
        // The checksum is rebuilt from the parts array's JSON text, so the stored md5 only matches
        // if it was made from the same serialization.
        if (!computeChecksum(json.optString("id"), json.optInt("version"),
                json.optLong("filesize"), json.optJSONArray("parts").toString(),
                json.optInt("bitrate")).equals(json.optString("md5")))
            return false;
        return true;
    }
    
    public static String computeChecksum(String musicID, int versionID, long size,
                                         String chunkReplace, int blockSize) {
        StringBuilder identifier = new StringBuilder();
        // Values are joined with no separator: ID "12", version 3, size 400, parts "[]" and
        // bitrate 128 give "123400[]128" before hashing.
        identifier.append(musicID).append(versionID).append(size);
        identifier.append(chunkReplace).append(blockSize);
        return NeteaseMusicUtils.md5(identifier.toString());
    }
    
    /**
     * Uses the app cache directory instead of the music cache directory, with the same file name
     * as the music data file.
     */
    public static String getFilePath(String musicID, int blockSize, String url) {
        String path = AppContext.getContext().getCacheDir().getAbsolutePath();
        return joinFilePath(path, musicID, blockSize, url);
    }

    public static String getMusicFilePath(String musicId, int blockSize, String url) {
        String path = Endpoints.musicCacheDir;
        return joinFilePath(path, musicId, blockSize, url);
    }

    public static String joinFilePath(String path, String musicId, int blockSize, String url) {
        return path + File.separator + buildFileName(musicId, blockSize, url, true);
    }

    public static String getIndexFilePathString(String musicId, int blockSize, String url) {
        String path = Endpoints.musicCacheDir;
        return path + File.separator + buildFileName(musicId, blockSize, url, false);
    }

    /**
     * ID "42", url "abc" and blockSize 320 give "42_abc_320.uc!" for the data file and
     * "42_abc_320.idx!" for the index.
     */
    private static String buildFileName(String mID, int blockSize, String url, boolean isMusicFile) {
        StringBuilder sb = new StringBuilder();
        sb.append(mID).append(SEPARATE).append(url)
            .append(SEPARATE).append(blockSize);
        if (isMusicFile) {
            sb.append(UC_FILE_EXT);
        } else {
            sb.append(INDEX_FILE_EXT);
        }
        return sb.toString();
    }
}
