// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Streaming state of a message whose content arrives in pieces. */
public class StreamConfig implements Serializable {
    /** Where a streamed message is in its delivery. */
    public enum Status {
        STREAMING(1), COMPLETED(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Status status;

    public StreamConfig(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
