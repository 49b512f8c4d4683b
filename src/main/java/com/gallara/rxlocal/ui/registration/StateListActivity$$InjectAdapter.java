/*
 * Lets Dagger create and inject StateListActivity. attach looks up three bindings by key: the
 * location service, the app config, and the members of BaseActivity. getDependencies reports them
 * so the linker can check the graph. injectMembers fills this class's two fields and then hands
 * the object to the BaseActivity binding. attach must run before get or injectMembers, because the
 * three binding fields stay null until it does.
 */
package com.gallara.rxlocal.ui.registration;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.ui.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class StateListActivity$$InjectAdapter extends Binding<StateListActivity> implements Provider<StateListActivity>, MembersInjector<StateListActivity> {
  private Binding<LocationService> mLocationService;
  private Binding<AppConfig> mAppConfig;
  private Binding<BaseActivity> supertype;

  public StateListActivity$$InjectAdapter() {
    // The arguments are the provide key, the members key, a false singleton flag and the class
    // that requires the binding. With the flag false, each call to get builds a new activity.
    super("com.gallara.rxlocal.ui.registration.StateListActivity", "members/com.gallara.rxlocal.ui.registration.StateListActivity", false, StateListActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mLocationService = (Binding<LocationService>) linker.requestBinding("com.gallara.rxlocal.service.LocationService", StateListActivity.class, getClass().getClassLoader());
    mAppConfig = (Binding<AppConfig>) linker.requestBinding("com.gallara.rxlocal.AppConfig", StateListActivity.class, getClass().getClassLoader());
    // The last two arguments ask for the superclass members binding without requiring it to have
    // injectable fields of its own. The binding is also marked as library-provided.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity", StateListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members-injection set and none into the get set, because every
    // dependency is a field and the activity is built with a no-argument constructor.
    injectMembersBindings.add(mLocationService);
    injectMembersBindings.add(mAppConfig);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StateListActivity get() {
    StateListActivity result = new StateListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StateListActivity object) {
    object.mLocationService = mLocationService.get();
    object.mAppConfig = mAppConfig.get();
    // The superclass fields are filled after this class's own fields.
    supertype.injectMembers(object);
  }

}
