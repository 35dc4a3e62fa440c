// Stands in for the NetEase AV editor native SDK (package com.netease.cloudmusic.module.aveditor):
// the speech noise suppressor. Without the native library it copies the input unchanged.
package com.netease.cloudmusic.module.aveditor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class SpeechEnhancer {
    private SpeechEnhancer() {
    }

    public static boolean process(String input, String output, int channels, int sampleRate, int level) {
        try {
            Files.copy(new File(input).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
