/*
 * Declares an empty final class with no members of its own.
 */
package com.netease.cloudmusic.nim;

public final class NimConstants {

}
