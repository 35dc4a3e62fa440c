/*
 * Unchecked exception carrying a message that describes a bad configuration.
 */
package com.netease.cloudmusic.core.statistic;

class InvalidConfigException extends RuntimeException {
    private static final long serialVersionUID = -4073964848831686402L;

    InvalidConfigException(String detailMessage) {
        super(detailMessage);
    }
}
