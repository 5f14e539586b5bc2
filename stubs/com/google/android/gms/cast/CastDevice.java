package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's CastDevice (the SDK is a device-side service, not on Maven Central).
 * There is one device: the stand-in TV (see framework.StandInTv).
 */
public class CastDevice {
    private final String deviceId;
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
