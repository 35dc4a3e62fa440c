// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Maps a library name to its file name.
package com.netease.mobsec.device;

public interface LibraryNamer {
    String getLibraryFileName(String name);
}
