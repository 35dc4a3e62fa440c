// Stands in for the NetEase device id SDK's DeviceIdSource (com.netease.is.deviceid): the part that
// readies the SDK's native side for one application; the tree's DeviceIdSourceImpl implements it.
package com.netease.is.deviceid.provider.source;

import android.content.Context;

public interface DeviceIdSource {

    /** Readies the source; 1 when done, 0 without a context. */
    int initialize(Context context);

    void loadNativeLibrary(Context context);
}
