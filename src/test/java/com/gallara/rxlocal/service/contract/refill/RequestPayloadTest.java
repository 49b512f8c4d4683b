/*
 * Builds a refill request and a change-of-store request by hand and reads the org.json payloads
 * back field by field. The refill's prescription gets lastFilled by reflection because it comes
 * only from JSON here. Dates are expected in "/Date(ms)/" form, including a negative value before
 * 1970, and both payloads should embed the token.
 */
package com.gallara.rxlocal.service.contract.refill;

import static org.junit.Assert.assertEquals;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.security.LocationChangeRequest;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

/** The org.json payloads of the refill and the change-of-store requests. */
@RunWith(RobolectricTestRunner.class)
public class RequestPayloadTest {

    @Test
    public void payloadsHoldTheirFieldsWithDatesInWireForm() throws Exception {
        // The token's EncryptedToken and PersonID are each checked, one in each payload.
        SecurityToken token = SecurityToken.fromJson("{\"EncryptedToken\":\"abc\",\"PersonID\":\"U1\"}");
        Prescription rx = new Gson().fromJson("{\"RxID\":\"9001\",\"RxNumber\":\"600101\"}", Prescription.class);
        // lastFilled is private and not in the JSON above, so it is set by reflection.
        Field lastFilled = Prescription.class.getDeclaredField("lastFilled");
        lastFilled.setAccessible(true);
        lastFilled.set(rx, new Date(5000));

        RefillRequest refill = new RefillRequest(RuntimeEnvironment.getApplication(), token);
        refill.prescriptions.add(rx);
        refill.comments = "Please call first";
        refill.isPickup = true;
        refill.phoneNumber = "2175550111";
        refill.pickupTimeGiven = new Date(1000);
        JSONObject json = refill.getServiceRequestPayload();
        assertEquals("abc", json.getJSONObject("SecurityToken").getString("EncryptedToken"));
        assertEquals("600101", json.getJSONArray("prescriptions").getJSONObject(0).getString("RxNumber"));
        // new Date(5000) is written as "/Date(5000)/", the raw milliseconds.
        assertEquals("/Date(5000)/", json.getJSONArray("prescriptions").getJSONObject(0).getString("LastFilled"));
        assertEquals("Please call first", json.getString("comments"));
        assertEquals(true, json.getBoolean("isPickup"));
        assertEquals("2175550111", json.getString("phoneNumber"));
        assertEquals("/Date(1000)/", json.getString("pickupTimeGiven"));

        LocationChangeRequest change = new LocationChangeRequest(token);
        change.setLocationId("1003");
        change.setLastName("Smith");
        change.setRxNumber("800101");
        change.setDateOfBirth(new Date(-1000));
        json = change.getServiceRequestPayload();
        // The location id set through setLocationId is expected under the key NewTechLocationID.
        assertEquals("1003", json.getString("NewTechLocationID"));
        assertEquals("Smith", json.getString("LastName"));
        assertEquals("800101", json.getString("RxNumber"));
        // A negative value, one second before 1970, keeps its minus sign: "/Date(-1000)/".
        assertEquals("/Date(-1000)/", json.getString("DateOfBirth"));
        assertEquals("U1", json.getJSONObject("SecurityToken").getString("PersonID"));
    }
}
