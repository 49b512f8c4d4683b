package com.gallara.rxlocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

/**
 * Class for accessing global properties for use throughout the app.
 */
public class AppConfig {

    /**
     * The Site id for this app. This will allow us to customize the app for each customer.
     * A value > 0 marks a custom app, otherwise it should be 0.
     */
    public int siteId;

    /// Base URL of the server.
    public String hostRoot;


    private final String MOCK_SERVER_KEY = "useMockServer";

    private boolean mUseMockServer;
    private SharedPreferences mSharedPreferences;

    public AppConfig() {

    }

    @Inject
    public AppConfig(Context applicationContext) {
        if(applicationContext != null) {
            Integer id = null;
            Resources res = applicationContext.getResources();
            if (res != null) {
                id = res.getInteger(R.integer.siteId);
            }
            this.siteId = id == null ? 0 : id.intValue();
            this.hostRoot = applicationContext.getResources().getString(R.string.server_base_url);

            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        }
    }

    public boolean isCustomApp() {
        return this.siteId > 0;
    }

    public boolean getUseMockServer() {
        return mSharedPreferences.getBoolean(MOCK_SERVER_KEY, false);
    }

    public void setUseMockServer(boolean useMockServer) {
        mUseMockServer = useMockServer;

        mSharedPreferences.edit().putBoolean(MOCK_SERVER_KEY, mUseMockServer).apply();
    }

}
