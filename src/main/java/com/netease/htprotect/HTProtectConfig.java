package com.netease.htprotect;

/**
 * Options of HTProtect.init; the defaults are used.
 */
public class HTProtectConfig {
}
