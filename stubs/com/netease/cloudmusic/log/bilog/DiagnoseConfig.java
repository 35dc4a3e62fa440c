// Stand-in for the BI log library's engine callback (the library is native and not served).
package com.netease.cloudmusic.log.bilog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a BundleChain reports back to its owner.
 */
public interface DiagnoseConfig {

    void onError(int errorCode, String desc);

    void logSuspicious(String suspiciousLog);

    /**
     * Uploads the given closed log files; the result maps each path to true when it is done with
     * (the chain then deletes it).
     */
    HashMap<String, Boolean> upload(String namespace, ArrayList<String> files);
}
