package com.netease.cloudmusic;

/**
 * Marker for classes whose names and members must survive obfuscation, such as services looked up
 * by class and models read or written by reflection. It declares no members.
 */
public interface INoProguard {
}
