/*
 * Exception that Cronet cancellation hands to notifyFinished, with an IOException as its cause.
 */
package com.netease.cloudmusic.network.cronet;

import java.io.IOException;

import org.chromium.net.CronetException;

public class CanceledException extends CronetException {
    protected CanceledException() {
        super("onCancel", new IOException("onCancel"));
    }
}
