package com.netease.cloudmusic.core.statistic.encrypt.meta;

import java.io.Serializable;

/**
 * One uploaded log file in a sequence check report: its name, size and the sequence numbers of
 * its records (first, last and all of them comma separated).
 */
public class SimpleFileInfo implements Serializable {
    private String filename;
    private long fileSize;
    private long seqStart;
    private long seqEnd;
    private String seqs;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSeqStart() {
        return seqStart;
    }

    public void setSeqStart(long seqStart) {
        this.seqStart = seqStart;
    }

    public long getSeqEnd() {
        return seqEnd;
    }

    public void setSeqEnd(long seqEnd) {
        this.seqEnd = seqEnd;
    }

    public String getSeqs() {
        return seqs;
    }

    public void setSeqs(String seqs) {
        this.seqs = seqs;
    }
}
