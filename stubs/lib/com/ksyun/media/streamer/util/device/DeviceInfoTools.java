// Stand-in for the KSY live streamer's DeviceInfoTools. The SDK fetches device abilities from its own service,
// which can't be had, so no device info is known.
package com.ksyun.media.streamer.util.device;

public class DeviceInfoTools {

    private static final DeviceInfoTools INSTANCE = new DeviceInfoTools();

    public static DeviceInfoTools getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        return null;
    }
}
