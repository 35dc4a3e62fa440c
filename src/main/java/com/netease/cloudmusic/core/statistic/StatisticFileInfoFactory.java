/*
 * Builds a SequenceState from a log file by parsing the file's header. It copies the header's uuid
 * and sequence values into the state and uses the path as its name.
 */
package com.netease.cloudmusic.core.statistic;

import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;
import com.netease.cloudmusic.log.bilog.BILogHeaderParser;

import java.io.File;

class StatisticFileInfoFactory {

    static SequenceState createFileInfo(String path) {
        // A null path, or a path that is missing or is a directory, yields null rather than an
        // empty SequenceState.
        if (path == null) {
            return null;
        }
        SequenceState fileInfo = null;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            BILogHeaderInfo ei = BILogHeaderParser.parse(path);

            fileInfo = new SequenceState();
            fileInfo.setUuid(ei.getUuid());
            fileInfo.setName(path);
            fileInfo.setCount(ei.getErrorCode());
            fileInfo.setFirstTime(ei.getSeqStart());
            fileInfo.setLastTime(ei.getSeqEnd());
            fileInfo.setFileSizes(ei.getSeqs());

        }
        return fileInfo;
    }
}
