// Stands in for the NetEase AV editor native SDK (package com.netease.cloudmusic.module.aveditor):
// the audio transcoder. Without the native codec it passes the source file through unchanged.
package com.netease.cloudmusic.module.aveditor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AudioProcessor {
    private String source;
    private String output;

    public void setSource(String path) {
        source = path;
    }

    public void setOutputSource(String path) {
        output = path;
    }

    public void setInputFormat(int sampleRate, int channels, int sampleFormat) {
    }

    public void setOutputFormat(int sampleRate, int channels, int sampleFormat) {
    }

    /** 0 on success, -1 when the source can't be read or the output can't be written. */
    public int process(int bitRate) {
        if (source == null || output == null) {
            return -1;
        }
        try {
            Files.copy(new File(source).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
