// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Unpacks a library file from the APK into the loader's directory.
package com.netease.mobsec.device;

import android.content.Context;

import java.io.File;

public interface LibraryExtractor extends ExtractorFactory {
    void extract(Context context, String[] abis, String fileName, File destination, NativeLoader2 loader);
}
