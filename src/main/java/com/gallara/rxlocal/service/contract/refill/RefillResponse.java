package com.gallara.rxlocal.service.contract.refill;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

public class RefillResponse extends ServiceResult {
    /**
     * When the refill can be picked up, in milliseconds since the epoch (the main menu reads it
     * as a long extra).
     */
    @SerializedName("PickupTime")
    public long pickupTime;
}
