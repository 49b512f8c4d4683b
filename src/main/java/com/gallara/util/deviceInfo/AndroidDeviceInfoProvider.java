/*
 * Reads android.os.Build fields to answer DeviceInfoProvider queries; the application version is a
 * fixed number.
 */
package com.gallara.util.deviceInfo;

import android.os.Build;

public class AndroidDeviceInfoProvider implements DeviceInfoProvider {

    @Override
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String product = Build.PRODUCT;
        // Skips the manufacturer when the product already starts with it, so "abc" and "abc1" give
        // "abc1", while "abc" and "x2" give "abc x2".
        if (product.startsWith(manufacturer)) {
            return product;
        } else {
            return manufacturer + " " + product;
        }
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getApplicationVersion() {
        return Integer.toString(30);
    }
}
