// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Marker for what NativeLoader2 uses to unpack a library from the APK.
package com.netease.mobsec.device;

public interface ExtractorFactory {
}
