package com.gallara.rxlocal.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.gallara.rxlocalmobile.R;

/**
 * Debug settings. The "use mock server" switch is stored under the key AppConfig reads, and the
 * service endpoint follows it from the next call on.
 */
public class RxLocalPreferenceActivity extends PreferenceActivity {
    private static final String MOCK_SERVER_KEY = "useMockServer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        CheckBoxPreference useMockServer = new CheckBoxPreference(this);
        useMockServer.setKey(MOCK_SERVER_KEY);
        useMockServer.setTitle(R.string.use_mock_server);
        useMockServer.setSummary(R.string.mock_server_base_url);
        useMockServer.setDefaultValue(false);
        screen.addPreference(useMockServer);

        setPreferenceScreen(screen);
    }
}
