// Stand-in for the BI log library's file header (the library is native and not served).
package com.netease.cloudmusic.log.bilog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The header of one log file: its id, the user it was written for, and the sequence numbers of
 * the records in it. A file without a header reads as an empty header.
 */
public class BILogHeaderInfo {
    private final UUID uuid;
    private final String userInfo;
    private final int errorCode;
    private final List<Long> seqs;

    BILogHeaderInfo(UUID uuid, String userInfo, int errorCode, List<Long> seqs) {
        this.uuid = uuid;
        this.userInfo = userInfo;
        this.errorCode = errorCode;
        this.seqs = seqs != null ? seqs : new ArrayList<>();
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /** 0 when the header was read; -1 when the file has no readable header. */
    public int getErrorCode() {
        return errorCode;
    }

    public long getSeqStart() {
        return seqs.isEmpty() ? -1 : seqs.get(0);
    }

    public long getSeqEnd() {
        return seqs.isEmpty() ? -1 : seqs.get(seqs.size() - 1);
    }

    public List<Long> getSeqs() {
        return seqs;
    }
}
