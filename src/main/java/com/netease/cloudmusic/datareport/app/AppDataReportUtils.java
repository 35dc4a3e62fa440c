/*
 * Holds no members; final, so it cannot be subclassed.
 */
package com.netease.cloudmusic.datareport.app;

public final class AppDataReportUtils {
}
