/*
 * Checked error for rejected monitor input; MonitorImpl catches it and only logs it.
 */
package com.netease.cloudmusic.monitor.impl;

public class MonitorException extends Exception {

    public MonitorException(String msg) {
        super(msg);
    }
}
