// Stand-in for com.tencent:mmkv (MMKVRecoverStrategic): what to do with a file that fails its checks.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
