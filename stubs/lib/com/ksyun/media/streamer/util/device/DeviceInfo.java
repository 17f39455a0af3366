// Stand-in for the KSY live streamer's DeviceInfo: a device's encoder abilities as the SDK's device list gives them.
package com.ksyun.media.streamer.util.device;

public class DeviceInfo {

    public int encode_h264;

    public boolean compareDeviceInfo(DeviceInfo other) {
        return other != null && other.encode_h264 == encode_h264;
    }
}
