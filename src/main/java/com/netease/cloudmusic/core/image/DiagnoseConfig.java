/*
 * Three string ids for the download toasts: failure, and success with or without a name.
 */
package com.netease.cloudmusic.core.image;

/**
 * String resources of the gallery download toasts.
 */
final class DiagnoseConfig {
    static final int downloadSuccess = com.netease.laike.R.string.imageDownloadSuccess;
    static final int downloadSuccessWithName = com.netease.laike.R.string.imageDownloadSuccessWithName;
    static final int downloadFailed = com.netease.laike.R.string.imageDownloadFailed;

    /**
     * Constants only; never instantiated.
     */
    private DiagnoseConfig() {
    }
}
