package com.netease.cloudmusic.network.exception;

import java.io.IOException;

/**
 * The IOException the network layer reports every failure with: a transport error, an unreadable
 * body or a business error code, each carried as the cause or as the message.
 */
public class CMNetworkIOException extends IOException {

    public CMNetworkIOException(String message) {
        super(message);
    }

    public CMNetworkIOException(Throwable cause) {
        super(cause);
    }

    public CMNetworkIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
