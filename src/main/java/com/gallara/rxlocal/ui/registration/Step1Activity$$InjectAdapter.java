/*
 * Lets Dagger create and inject Step1Activity. attach resolves the security service and the
 * members binding of BasePatientInfoActivity. getDependencies reports both for graph checks.
 * injectMembers sets mSecurityService and then lets the superclass binding fill its own fields.
 * attach must run first, because both binding fields start null.
 */
package com.gallara.rxlocal.ui.registration;

import com.gallara.rxlocal.service.SecurityService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Step1Activity$$InjectAdapter extends Binding<Step1Activity> implements Provider<Step1Activity>, MembersInjector<Step1Activity> {
  private Binding<SecurityService> mSecurityService;
  private Binding<BasePatientInfoActivity> supertype;

  public Step1Activity$$InjectAdapter() {
    // A false singleton flag, so get returns a fresh activity each time.
    super("com.gallara.rxlocal.ui.registration.Step1Activity", "members/com.gallara.rxlocal.ui.registration.Step1Activity", false, Step1Activity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSecurityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", Step1Activity.class, getClass().getClassLoader());
    // The members key of BasePatientInfoActivity is requested, so its injection chain runs after
    // this class's field is set.
    supertype = (Binding<BasePatientInfoActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.registration.BasePatientInfoActivity", Step1Activity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are field-injection dependencies. The no-argument constructor needs none.
    injectMembersBindings.add(mSecurityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Step1Activity get() {
    Step1Activity result = new Step1Activity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Step1Activity object) {
    object.mSecurityService = mSecurityService.get();
    supertype.injectMembers(object);
  }

}
