/*
 * Opens an effect package from a filesystem path or an app asset path and hands the stream to
 * readEffectPackage. A type code of 1 builds a JSON package from the bytes; any other code builds
 * a raw binary package. Returns null when opening fails or the reader yields null.
 */
package app.audio2;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.play.player.effect.meta.AudioEffectJsonPackage;
import com.netease.play.player.effect.meta.IAudioEffectPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.AppContext;
import app.util2.IoUtils;

public class AudioEffectPackageLoader {
    @Nullable
    public static IAudioEffectPackage loadPackage(String path) {
        InputStream inputStream = null;
        long length;
        try {
            // A leading separator marks an absolute file path; anything else is opened as an asset
            // name.
            if (path.startsWith(File.separator)) {
                inputStream = new FileInputStream(path);
                length = new File(path).length();
            } else {
                inputStream = AppContext.getApplication().getAssets().open(path);
                // Asset streams have no file length, so the readable byte count is used as the
                // length.
                length = inputStream.available();
            }
        } catch (IOException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(inputStream);
            return null;
        }
        Pair<Integer, byte[]> pair = NeteaseMusicUtils.readEffectPackage(inputStream, (int) length);

        if (pair != null) {
            //json
            if (pair.first != null && pair.first == 1) {
                return AudioEffectJsonPackage.fromJson(new String(pair.second));
            }
            //raw
            else {
                return BinaryAudioEffectPackage.fromBytes(pair.second);
            }
        }
        return null;
    }
}
