package com.gallara.util.deviceInfo;

/**
 * Describes the device and app, e.g. for requests that record which device accepted something.
 */
public interface DeviceInfoProvider {
    String getDeviceName();

    String getDeviceModel();

    String getDeviceOS();

    String getApplicationVersion();
}
