// Stand-in for the BI log library's header reader (the library is native and not served).
package com.netease.cloudmusic.log.bilog;

public final class BILogHeaderParser {

    private BILogHeaderParser() {
    }

    public static BILogHeaderInfo parse(String path) {
        return BundleChain.getHeaderInfo(path);
    }
}
