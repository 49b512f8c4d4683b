/*
 * Supplies the Dagger bindings: the application Context and AppConfig given to the constructor, a
 * new AndroidDeviceInfoProvider and ItemService for each injection, and one RestAdapter from which
 * each of the four Retrofit service interfaces is created once. The adapter's endpoint calls
 * provideAppConfig on every URL lookup, and that method rewrites AppConfig.hostRoot from the mock
 * server switch. As a result, the shared AppConfig object changes both when it is injected and
 * before each request. The injects list names the activities and fragments that receive these
 * bindings, and library = true allows bindings they don't use.
 */
package com.gallara.rxlocal.module;

import android.content.Context;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.service.ItemService;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.patient.PatientAddActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.profile.PocketProfileActivity;
import com.gallara.rxlocal.ui.refill.PickupOptionsActivity;
import com.gallara.rxlocal.ui.refill.PrescriptionDetailFragment;
import com.gallara.rxlocal.ui.registration.ChangeStoreActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocal.ui.registration.Step1Activity;
import com.gallara.rxlocal.ui.registration.Step2Activity;
import com.gallara.rxlocal.ui.registration.Step3Activity;
import com.gallara.rxlocal.ui.reminder.ReminderMedicationDetailFragment;
import com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity;
import com.gallara.rxlocal.ui.settings.ChangeInfoActivity;
import com.gallara.rxlocal.ui.settings.ChangePasswordActivity;
import com.gallara.rxlocal.ui.ui.ForgotActivity;
import com.gallara.rxlocal.ui.ui.LoginActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthAccessCodeActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthUnavailableActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.JsonHelper;
import com.gallara.util.deviceInfo.AndroidDeviceInfoProvider;
import com.gallara.util.deviceInfo.DeviceInfoProvider;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Provides the app context and configuration, the device info, and the pharmacy's web services.
 */
@Module(
        injects = {
                TermsOfUseActivity.class,
                PatientAddActivity.class,
                PatientListActivity.class,
                PocketProfileActivity.class,
                PickupOptionsActivity.class,
                PrescriptionDetailFragment.class,
                ChangeStoreActivity.class,
                StateListActivity.class,
                Step1Activity.class,
                Step2Activity.class,
                Step3Activity.class,
                ReminderMedicationDetailFragment.class,
                ReminderMedicationListActivity.class,
                ChangeInfoActivity.class,
                ChangePasswordActivity.class,
                ForgotActivity.class,
                LoginActivity.class,
                DeviceAuthAccessCodeActivity.class,
                DeviceAuthUnavailableActivity.class,
                DeviceAuthVerifyIdentityActivity.class
        },
        library = true
)
public class RxLocalModule {
    // Each provide call returns these same instances, so every injected class shares one Context
    // and one AppConfig.
    private final Context mContext;
    private final AppConfig mAppConfig;

    public RxLocalModule(Context context, AppConfig appConfig) {
        mContext = context;
        mAppConfig = appConfig;
    }

    @Provides
    Context provideContext() {
        return mContext;
    }

    /**
     * The server is chosen here, from the debug settings' mock server switch, each time the
     * configuration is handed out and before every service call, so item image URLs and service
     * calls both follow the switch.
     */
    @Provides
    AppConfig provideAppConfig() {
        // Picks the string resource id from the switch and then resolves it through the Context.
        // For example, with the switch on, hostRoot becomes the mock_server_base_url string.
        // Because this writes a field on the shared object, any holder of AppConfig sees the new
        // host after the next call.
        mAppConfig.hostRoot = mContext.getString(mAppConfig.getUseMockServer()
                ? R.string.mock_server_base_url : R.string.server_base_url);
        return mAppConfig;
    }

    @Provides
    DeviceInfoProvider provideDeviceInfoProvider() {
        return new AndroidDeviceInfoProvider();
    }

    @Provides
    ItemService provideItemService(Context context, AppConfig appConfig) {
        return new ItemService(context, appConfig);
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter() {
        // Dates travel as "/Date(ms)/", the form the pharmacy's WCF services use.
        Gson gson = JsonHelper.createGson();

        return new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    @Override
                    public String getUrl() {
                        // Calls the provider method directly rather than through Dagger, so each
                        // request reads the mock server switch again and uses the current host. A
                        // URL cached here would keep the server chosen at start-up.
                        return provideAppConfig().hostRoot;
                    }

                    @Override
                    public String getName() {
                        // Only a label for the endpoint; the host comes from getUrl.
                        return "pharmacy";
                    }
                })
                .setConverter(new GsonConverter(gson))
                .build();
    }

    @Provides
    @Singleton
    SecurityService provideSecurityService(RestAdapter restAdapter) {
        // Retrofit builds a proxy that implements the interface's annotated methods against the
        // shared adapter; @Singleton keeps one proxy per graph.
        return restAdapter.create(SecurityService.class);
    }

    @Provides
    @Singleton
    LocationService provideLocationService(RestAdapter restAdapter) {
        return restAdapter.create(LocationService.class);
    }

    @Provides
    @Singleton
    PatientService providePatientService(RestAdapter restAdapter) {
        return restAdapter.create(PatientService.class);
    }

    @Provides
    @Singleton
    RefillService provideRefillService(RestAdapter restAdapter) {
        return restAdapter.create(RefillService.class);
    }
}
