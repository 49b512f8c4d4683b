package com.gallara.rxlocal.service.contract.deviceAuth;

import com.gallara.rxlocal.service.contract.ServiceResult;

/**
 * Status of a code request. The disclaimer tells where the code was sent.
 */
public class DeviceAuthResponse extends ServiceResult {
}
