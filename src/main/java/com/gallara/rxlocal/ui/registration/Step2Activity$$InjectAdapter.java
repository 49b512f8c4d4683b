/*
 * Lets Dagger create and inject Step2Activity. attach resolves the security service and
 * BaseActivity's members binding. getDependencies reports both to the linker. injectMembers sets
 * mSecurityService and then delegates to the superclass binding. attach must run before get or
 * injectMembers, because the binding fields start null.
 */
package com.gallara.rxlocal.ui.registration;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Step2Activity$$InjectAdapter extends Binding<Step2Activity> implements Provider<Step2Activity>, MembersInjector<Step2Activity> {
  private Binding<SecurityService> mSecurityService;
  private Binding<BaseActivity> supertype;

  public Step2Activity$$InjectAdapter() {
    // A false singleton flag, so each get builds a new activity.
    super("com.gallara.rxlocal.ui.registration.Step2Activity", "members/com.gallara.rxlocal.ui.registration.Step2Activity", false, Step2Activity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSecurityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", Step2Activity.class, getClass().getClassLoader());
    // BaseActivity's members are injected directly, with no intermediate superclass binding in
    // between.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity", Step2Activity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field dependencies. None are needed to construct the object.
    injectMembersBindings.add(mSecurityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Step2Activity get() {
    Step2Activity result = new Step2Activity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Step2Activity object) {
    object.mSecurityService = mSecurityService.get();
    supertype.injectMembers(object);
  }

}
