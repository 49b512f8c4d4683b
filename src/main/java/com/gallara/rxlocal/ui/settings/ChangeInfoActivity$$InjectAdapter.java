/*
 * Dagger binding that creates and fills in ChangeInfoActivity. attach resolves the SecurityService
 * binding and the members binding of BaseSecureActivity through the Linker. getDependencies
 * reports both as member-injection dependencies. get and injectMembers set the securityService
 * field and then hand the object to the superclass binding. attach must run before get or
 * injectMembers, because both binding fields start out null.
 */
package com.gallara.rxlocal.ui.settings;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseSecureActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangeInfoActivity$$InjectAdapter extends Binding<ChangeInfoActivity> implements Provider<ChangeInfoActivity>, MembersInjector<ChangeInfoActivity> {
  private Binding<SecurityService> securityService;
  private Binding<BaseSecureActivity> supertype;

  public ChangeInfoActivity$$InjectAdapter() {
    // The first key names the provided type and the second the members-injection key; false marks
    // the binding as not a singleton.
    super("com.gallara.rxlocal.ui.settings.ChangeInfoActivity", "members/com.gallara.rxlocal.ui.settings.ChangeInfoActivity", false, ChangeInfoActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    securityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", ChangeInfoActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the parent class; the two trailing flags
    // are passed through to the Linker as given.
    supertype = (Binding<BaseSecureActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureActivity", ChangeInfoActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(securityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangeInfoActivity get() {
    ChangeInfoActivity result = new ChangeInfoActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangeInfoActivity object) {
    object.securityService = securityService.get();
    supertype.injectMembers(object);
  }

}
