// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

import java.io.File;

/** Progress of an AudioRecorder, reported on the main thread. */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    /** length is the recorded duration in milliseconds. */
    void onRecordSuccess(File audioFile, long length, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /** The recording hit its limit (in seconds) and stopped; finish it with handleEndRecord. */
    void onRecordReachedMaxTime(int maxTime);
}
