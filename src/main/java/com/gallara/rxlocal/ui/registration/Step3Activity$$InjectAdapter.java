/*
 * Dagger binding for Step3Activity: attach asks the Linker for the SecurityService binding and for
 * the members-only binding of BaseActivity, and getDependencies reports both as member-injection
 * dependencies. get and injectMembers fill the field, then delegate to the superclass binding.
 * attach must run before get or injectMembers, since both read the two bindings it sets.
 */
package com.gallara.rxlocal.ui.registration;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Step3Activity$$InjectAdapter extends Binding<Step3Activity> implements Provider<Step3Activity>, MembersInjector<Step3Activity> {
  private Binding<SecurityService> mSecurityService;
  private Binding<BaseActivity> supertype;

  public Step3Activity$$InjectAdapter() {
    // The second key, prefixed with members/, names the member-injection form; false marks the
    // binding as not a singleton.
    super("com.gallara.rxlocal.ui.registration.Step3Activity", "members/com.gallara.rxlocal.ui.registration.Step3Activity", false, Step3Activity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSecurityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", Step3Activity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity", Step3Activity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSecurityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Step3Activity get() {
    Step3Activity result = new Step3Activity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Step3Activity object) {
    object.mSecurityService = mSecurityService.get();
    supertype.injectMembers(object);
  }

}
