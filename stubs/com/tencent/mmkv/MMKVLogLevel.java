// Stand-in for com.tencent:mmkv (MMKVLogLevel): the log levels MMKV hands to MMKVHandler.mmkvLog.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
