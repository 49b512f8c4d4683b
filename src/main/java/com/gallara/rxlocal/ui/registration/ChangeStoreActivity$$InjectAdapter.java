/*
 * Dagger binding for ChangeStoreActivity. attach looks up the SecurityService binding and the
 * member binding of BasePatientInfoActivity. injectMembers sets securityService and then lets the
 * parent binding fill the inherited members, and get builds a new activity and injects it. attach
 * must run before get or injectMembers, since both read the bindings it stores.
 */
package com.gallara.rxlocal.ui.registration;

import com.gallara.rxlocal.service.SecurityService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangeStoreActivity$$InjectAdapter extends Binding<ChangeStoreActivity>
    implements Provider<ChangeStoreActivity>, MembersInjector<ChangeStoreActivity> {

  private Binding<SecurityService> securityService;
  private Binding<BasePatientInfoActivity> supertype;

  /**
   * The arguments are the provide key, the members key, a false singleton flag and the class.
   */
  public ChangeStoreActivity$$InjectAdapter() {
    super("com.gallara.rxlocal.ui.registration.ChangeStoreActivity", "members/com.gallara.rxlocal.ui.registration.ChangeStoreActivity", false, ChangeStoreActivity.class);
  }

  @Override public void attach(Linker linker) {
    securityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", ChangeStoreActivity.class, getClass().getClassLoader());
    supertype = (Binding<BasePatientInfoActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.registration.BasePatientInfoActivity", ChangeStoreActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Both dependencies are for member injection; none is needed to construct the object.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(securityService);
    injectMembersBindings.add(supertype);
  }

  @Override public ChangeStoreActivity get() {
    ChangeStoreActivity result = new ChangeStoreActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ChangeStoreActivity object) {
    object.securityService = securityService.get();
    supertype.injectMembers(object);
  }
}
