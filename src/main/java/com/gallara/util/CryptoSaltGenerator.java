package com.gallara.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * One random salt per install. It is kept in its own preferences file, so clearing the app's
 * default preferences (as log out does) leaves it, and values saved later can still be read.
 */
public class CryptoSaltGenerator {
    private static final String PREFS_NAME = "cryptoSalt";
    private static final String SALT_KEY = "salt";

    private final SharedPreferences mPrefs;
    private String mSalt;

    public CryptoSaltGenerator(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getSalt() {
        if (mSalt == null) {
            mSalt = mPrefs.getString(SALT_KEY, null);
            if (mSalt == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(String.format("%02x", b));
                }
                mSalt = hex.toString();
                mPrefs.edit().putString(SALT_KEY, mSalt).commit();
            }
        }
        return mSalt;
    }
}
