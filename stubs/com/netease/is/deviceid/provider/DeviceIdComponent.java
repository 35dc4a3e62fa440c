// Stands in for the NetEase device id SDK's DeviceIdComponent (com.netease.is.deviceid): one part
// of the SDK that DeviceIdRegistry hands out by number.
package com.netease.is.deviceid.provider;

public interface DeviceIdComponent {
}
