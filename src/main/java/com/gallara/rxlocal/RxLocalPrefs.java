/*
 * Keeps the signed-in session, PIN hash, location, device id, authorized patient list, terms flag
 * and lock status in the default SharedPreferences, each value encrypted under its plain key name.
 * The constructor reads every entry back into fields once, and each setter updates its field and
 * writes through at once with a blocking commit. Most getters return the cached field, but the
 * lock getters read storage on each call. getSharedPrefs hands out one shared instance, and clear
 * wipes both the fields and the whole preferences file.
 */
package com.gallara.rxlocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.gallara.util.CryptoSaltGenerator;
import com.gallara.util.SimpleCrypto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RxLocalPrefs {
    private static final String TAG = "RxLocalPrefs";
    protected String pinNumber;
    protected boolean isLoggedIn;
    protected String logonName;
    protected SecurityToken securityToken;
    protected RxLocalLocation location;
    protected String deviceId;
    protected List<DeviceAuthValidationResponseDetail> authorizedPatientsForDevice;
    protected boolean requiresAcceptanceOfTermsOfUse;
    protected boolean isLocked;

    /**
     * Used as the key when encrypting each preference name; the result is the per-entry key that
     * encrypts that entry's value.
     */
    private static final String IGNORE_THIS = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final String PIN_NUMBER_KEY = "PinNumber";
    private static final String IS_LOGGED_IN_KEY = "isLoggedIn";
    private static final String LOGON_NAME_KEY = "LogonName";
    private static final String SECURITY_TOKEN_KEY = "currentSecurityToken";
    private static final String LOCATION_KEY = "currentLocationObject";
    private static final String DEVICE_KEY = "deviceId";
    private static final String AUTHORIZED_PATIENT_LIST_FOR_DEVICE = "authorizedPatientListForDevice";
    private static final String REQUIRES_ACCEPTANCE_OF_TERMS_OF_USE = "requiresAcceptanceOfTermsOfUse";
    private static final String IS_LOCKED_KEY = "isLocked";
    private static final String LOCKED_BY_KEY = "lockedBy";
    private static final String LOCK_TIME_SECONDS_KEY = "lockTimeSeconds";

    protected CryptoSaltGenerator mSaltGenerator;
    protected SharedPreferences prefMgr;

    public SecurityToken getSecurityToken() {
        return securityToken;
    }

    /**
     * The token is written as JSON so the constructor can restore it on the next launch, and its
     * person id becomes the Crashlytics user identifier.
     */
    public void setSecurityToken(SecurityToken securityToken) {
        this.securityToken = securityToken;

        // Log user string for crashlytics
        Crashlytics.setUserIdentifier(securityToken.getPersonId());

        // save this token, since it's valid.
        savePreference(SECURITY_TOKEN_KEY, securityToken.toJson());
    }

    public boolean getRequiresAcceptanceOfTermsOfUse()
    {
        return requiresAcceptanceOfTermsOfUse;
    }

    public void setRequiresAcceptanceOfTermsOfUse(boolean requiresAcceptanceOfTermsOfUse)
    {
        this.requiresAcceptanceOfTermsOfUse = requiresAcceptanceOfTermsOfUse;
        savePreference(REQUIRES_ACCEPTANCE_OF_TERMS_OF_USE, Boolean.toString(requiresAcceptanceOfTermsOfUse));
    }

    public RxLocalLocation getLocation() {
        return location;
    }

    public void setLocation(RxLocalLocation location) {
        this.location = location;

        Crashlytics.setString("NewTechLocationID", location.getNewTechLocationID());
        Crashlytics.setString("Location Name", location.getLocationName());
        savePreference(LOCATION_KEY, new Gson().toJson(this.location));
    }

    public String getLogonName() {
        return logonName;
    }

    public void setLogonName(String logonName) {
        this.logonName = logonName;

        Crashlytics.setUserName(logonName);
        savePreference(LOGON_NAME_KEY, logonName);
    }

    /**
     * Only the MD5 hash is stored, so after a restart the constructor loads that hash, not the
     * PIN, into the field.
     */
    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
        String hashed = SimpleCrypto.toMd5(pinNumber);
        savePreference(PIN_NUMBER_KEY, hashed);
    }

    /**
     * Hashes the candidate the same way and compares ignoring case; with no PIN stored the
     * comparison is against null and returns false.
     */
    public boolean isPinValid(String pin) {
        String hashed = SimpleCrypto.toMd5(pin);
        return hashed.equalsIgnoreCase(getPreference(PIN_NUMBER_KEY));
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
        // Stored as "1" or "0"; the constructor treats any other value, or a missing one, as
        // logged out.
        savePreference(IS_LOGGED_IN_KEY, isLoggedIn ? "1" : "0");
    }

    public boolean getIsLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Creates a random UUID on first use and persists it, so the id stays the same across launches
     * until clear() resets it; the next call then makes a new one.
     */
    public String getDeviceId() {
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            savePreference(DEVICE_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * Never returns null: when nothing is set it returns a fresh empty list that is not stored, so
     * adding to it persists nothing.
     */
    public List<DeviceAuthValidationResponseDetail> getAuthorizedPatientsForDevice() {
        return authorizedPatientsForDevice != null
                ? authorizedPatientsForDevice
                : new ArrayList<DeviceAuthValidationResponseDetail>();
    }

    public void setAuthorizedPatientListForDevice(List<DeviceAuthValidationResponseDetail> authorizedPatientsForDevice) {
        this.authorizedPatientsForDevice = authorizedPatientsForDevice;
        savePreference(AUTHORIZED_PATIENT_LIST_FOR_DEVICE, new Gson().toJson(this.authorizedPatientsForDevice));
    }

    public RxLocalPrefs(Context context) {
        prefMgr = PreferenceManager.getDefaultSharedPreferences(context);

        mSaltGenerator = new CryptoSaltGenerator(context);

        pinNumber = getPreference(PIN_NUMBER_KEY);
        String isLoggedInValue = getPreference(IS_LOGGED_IN_KEY);
        isLoggedIn = isLoggedInValue != null && isLoggedInValue.equalsIgnoreCase("1");

        logonName = getPreference(LOGON_NAME_KEY);
        String securityTokenString = getPreference(SECURITY_TOKEN_KEY);
        String locationString = getPreference(LOCATION_KEY);
        deviceId = getPreference(DEVICE_KEY);

        // parseBoolean gives false for a missing value or anything other than "true", so no stored
        // flag means no acceptance required.
        requiresAcceptanceOfTermsOfUse = Boolean.parseBoolean(getPreference(REQUIRES_ACCEPTANCE_OF_TERMS_OF_USE));

        // Hack, Need to apply type to get generic list info.
        Type collectionType = new TypeToken<ArrayList<DeviceAuthValidationResponseDetail>>(){}.getType();
        authorizedPatientsForDevice = new Gson().fromJson(
                getPreference(AUTHORIZED_PATIENT_LIST_FOR_DEVICE),
                collectionType);

        // A malformed token or location JSON ends in clear(), which drops the session entirely;
        // the raw location string and whether a token was present are logged first.
        try {
            if (securityTokenString != null)
                securityToken = SecurityToken.fromJson(securityTokenString);

            if (locationString != null)
                location = new Gson().fromJson(locationString, RxLocalLocation.class);
        } catch (JsonSyntaxException ex) {
            Crashlytics.log(String.format("Location string: %s", locationString));
            Crashlytics.log(String.format("security token string present: %s", securityTokenString != null));
            Crashlytics.logException(ex);

            /* Note: clear resets the cached values and wipes the stored preferences.
             */
            clear();
        }

    }

    /**
     * Resets every cached field and then empties the entire default preferences file, which also
     * removes entries other code keeps there, such as AppConfig's mock-server flag.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefMgr.edit();

        isLoggedIn = false;
        securityToken = null;
        location = null;
        logonName = null;
        pinNumber = null;
        deviceId = null;
        authorizedPatientsForDevice = null;
        requiresAcceptanceOfTermsOfUse = false;
        isLocked = false;

        editor.clear();
        editor.commit();
    }

    /**
     * Writes three separate entries, each with its own commit; the recorded time is
     * Date.getTime(), milliseconds since the epoch.
     */
    public void setLockStatus(boolean isLocked, String lockedBy) {
        this.isLocked = isLocked;
        savePreference(IS_LOCKED_KEY, isLocked ? "1" : "0");
        savePreference(LOCKED_BY_KEY, lockedBy);
        savePreference(LOCK_TIME_SECONDS_KEY, Long.toString(new Date().getTime()));
    }

    /**
     * A missing lockedBy is compared as the empty string, so only an empty userId matches it.
     */
    public boolean getIsLockedBy(String userId) {
        String lockedBy = getPreference(LOCKED_BY_KEY);
        if (lockedBy == null) {
            lockedBy = "";
        }
        return userId.equalsIgnoreCase(lockedBy);
    }

    /**
     * Reads storage, not the isLocked field; a missing or undecryptable value counts as unlocked.
     */
    public boolean getIsLocked() {
        String prefValue = getPreference(IS_LOCKED_KEY);
        return prefValue != null && prefValue.equalsIgnoreCase("1");
    }

    /**
     * With no stored time, getPreference returns null and parseLong throws, so the current time is
     * returned instead.
     */
    public long getLockedTime() {
        long result;
        try {
            result = Long.parseLong(getPreference(LOCK_TIME_SECONDS_KEY));
        } catch (final Exception e) {
            result = new Date().getTime();
        }

        return result;
    }

    /**
     * Returns null when the key is absent or decryption throws; the failure is only logged, so a
     * corrupt entry looks the same as a missing one.
     */
    private String getPreference(String key) {
        String result = null;

        String encValue = prefMgr.getString(key, null);
        if (encValue != null) {
            try {
                String encKey = SimpleCrypto.encrypt(IGNORE_THIS, key, mSaltGenerator.getSalt());
                result = SimpleCrypto.decrypt(encKey, encValue, mSaltGenerator.getSalt());
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                result = null;
            }
        }

        return result;
    }

    /**
     * If encryption throws, nothing is put, the previous value for the key stays, and the empty
     * commit still runs.
     */
    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = prefMgr.edit();
        try {
            String encKey = SimpleCrypto.encrypt(IGNORE_THIS, key, mSaltGenerator.getSalt());
            String encValue = SimpleCrypto.encrypt(encKey, value, mSaltGenerator.getSalt());
            editor.putString(key, encValue);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        editor.commit();
    }

    private static RxLocalPrefs sharedRxLocalPrefs;

    /**
     * The first caller's context builds the instance; later calls ignore their context and return
     * that same object.
     */
    public static RxLocalPrefs getSharedPrefs(Context ctx) {
        if (sharedRxLocalPrefs == null)
            sharedRxLocalPrefs = new RxLocalPrefs(ctx);

        return sharedRxLocalPrefs;
    }
}
