package com.gallara.rxlocal.service.contract.refill;

import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.util.JsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefillRequest {

    /**
     * Test mode is true whenever a debugger is attached at construction time. The device id is the
     * ANDROID_ID secure setting.
     */
    public RefillRequest(Context context, SecurityToken token) {
        this.securityToken = token;
        this.isTestMode = Debug.isDebuggerConnected();
        this.deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SerializedName("DeviceID")
    public String deviceID;

    /**
     * Gets or sets the Is Pickup.
     *
     * @value Boolean(Is Pickup).
     */
    @SerializedName("IsPickup")
    public boolean isPickup;

    /**
     * Gets or sets the Is Test Mode.
     *
     * @value Boolean(Is Test Mode).
     */
    @SerializedName("IsTestMode")
    public boolean isTestMode;

    /**
     * Gets or sets the Prescription List.
     *
     * @value Prescription List.
     */
    @SerializedName("Prescriptions")
    public List<Prescription> prescriptions = new ArrayList<Prescription>();

    /**
     * Gets or sets the Comments.
     *
     * @value String(Comments).
     */
    @SerializedName("Comments")
    public String comments;

    /**
     * Gets or sets the Phone Number.
     *
     * @value String(Phone Number).
     */
    @SerializedName("PhoneNumber")
    public String phoneNumber;

    /**
     * Gets or sets the security token.
     *
     * @value The security token.
     */
    @SerializedName("SecurityToken")
    public SecurityToken securityToken;

    /**
     * Gets or sets the PickupTimeGiven.
     *
     * @value DateTime(PickupTimeGiven).
     */
    @SerializedName("PickupTimeGiven")
    public Date pickupTimeGiven;

    private JSONArray getPrescriptionsJson() {
        JSONArray list = new JSONArray();
        // Dates in the wire form, as everywhere else in the payload.
        Gson gson = JsonHelper.createGson();

        for (Prescription prescription : prescriptions) {
            try {
                list.put(new JSONObject(gson.toJson(prescription)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Expects securityToken and pickupTimeGiven to be set. They are dereferenced directly, and
     * only JSONException is caught. On JSONException the trace is printed and the partly filled
     * object is returned. With org.json, put with a null value removes the key, so null strings
     * are left out rather than sent as null.
     */
    public JSONObject getServiceRequestPayload()
    {
        JSONObject result = new JSONObject();

        try	{

            result.put("deviceID", this.deviceID);
            // putOpt skips the key when the value is null.
            result.putOpt("SecurityToken", securityToken.toJsonObject());
            result.put("phoneNumber", this.phoneNumber);
            result.put("isPickup", this.isPickup);
            result.put("prescriptions", getPrescriptionsJson());
            result.put("comments", this.comments);
            result.put("isTestMode", this.isTestMode);
            result.put("pickupTimeGiven", JsonHelper.getJsonStringFromDate(this.pickupTimeGiven.getTime()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
