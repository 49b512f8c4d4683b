/*
 * Dagger binding for ChangePasswordActivity, tied to BaseActivity as its parent. attach looks up
 * SecurityService and the members binding of BaseActivity, and getDependencies lists both for
 * member injection. injectMembers sets mSecurityService and then passes the remaining fields to
 * the parent binding. get builds a new activity with the no-argument constructor and injects it.
 * attach has to come first so that both bindings are non-null.
 */
package com.gallara.rxlocal.ui.settings;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangePasswordActivity$$InjectAdapter extends Binding<ChangePasswordActivity> implements Provider<ChangePasswordActivity>, MembersInjector<ChangePasswordActivity> {
  private Binding<SecurityService> mSecurityService;
  private Binding<BaseActivity> supertype;

  public ChangePasswordActivity$$InjectAdapter() {
    super("com.gallara.rxlocal.ui.settings.ChangePasswordActivity", "members/com.gallara.rxlocal.ui.settings.ChangePasswordActivity", false, ChangePasswordActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mSecurityService = (Binding<SecurityService>) linker.requestBinding("com.gallara.rxlocal.service.SecurityService", ChangePasswordActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity", ChangePasswordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSecurityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangePasswordActivity get() {
    ChangePasswordActivity result = new ChangePasswordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangePasswordActivity object) {
    // This class's own field is set first, and then the superclass binding fills the inherited
    // members.
    object.mSecurityService = mSecurityService.get();
    supertype.injectMembers(object);
  }

}
