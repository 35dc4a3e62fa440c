// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Matches the files of one library in the loader's directory (the plain name and hashed copies).
package com.netease.mobsec.device;

import java.io.File;
import java.io.FilenameFilter;

public class LibFileFilter implements FilenameFilter {
    private final NativeLoader2 loader;
    private final String fileName;

    public LibFileFilter(NativeLoader2 loader, String fileName) {
        this.loader = loader;
        this.fileName = fileName;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(fileName);
    }
}
