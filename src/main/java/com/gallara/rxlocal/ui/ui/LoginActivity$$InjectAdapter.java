/*
 * Lets Dagger create and inject a LoginActivity. attach resolves bindings for SecurityService,
 * DeviceInfoProvider and BaseActivity's members, and getDependencies lists all three as
 * member-injection needs. injectMembers assigns the two fields before it hands the object to the
 * BaseActivity binding. attach has to run first; until then the binding fields are null and get or
 * injectMembers would throw NullPointerException.
 */
package com.gallara.rxlocal.ui.ui;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity>
                                                implements Provider<LoginActivity>,
                                                           MembersInjector<LoginActivity> {
  private Binding<SecurityService> securityService;
  private Binding<DeviceInfoProvider> mDeviceInfoProvider;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // Registered under the class name for provision and under the "members/" key for member
    // injection; because it is not a singleton, each get returns a new instance.
    super("com.gallara.rxlocal.ui.ui.LoginActivity",
          "members/com.gallara.rxlocal.ui.ui.LoginActivity",
          /*singleton=*/false, LoginActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    securityService = (Binding<SecurityService>) linker.requestBinding(
        "com.gallara.rxlocal.service.SecurityService",
        LoginActivity.class,
        getClass().getClassLoader());
    mDeviceInfoProvider = (Binding<DeviceInfoProvider>) linker.requestBinding(
        "com.gallara.util.deviceInfo.DeviceInfoProvider",
        LoginActivity.class,
        getClass().getClassLoader());
    // Members-only binding of BaseActivity, so that fields injected in the superclass are also set
    // on this object.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity",
        LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(securityService);
    injectMembersBindings.add(mDeviceInfoProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    // Uses the no-argument constructor and then fills the fields exactly as injectMembers does for
    // an existing instance.
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    // Each value comes from that dependency's own binding, so whether instances are shared depends
    // on how that binding is scoped.
    object.securityService = securityService.get();
    object.mDeviceInfoProvider = mDeviceInfoProvider.get();
    supertype.injectMembers(object);
  }
}
