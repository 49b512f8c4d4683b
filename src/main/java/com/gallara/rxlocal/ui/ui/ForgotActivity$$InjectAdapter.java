/*
 * Supplies Dagger with a way to build and fill a ForgotActivity. attach looks up the bindings for
 * SecurityService and for BaseActivity's members, and getDependencies reports both as
 * member-injection needs. injectMembers sets the securityService field and then delegates to the
 * BaseActivity binding. attach must run before get or injectMembers, because the binding fields
 * stay null until then.
 */
package com.gallara.rxlocal.ui.ui;

import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.ui.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ForgotActivity$$InjectAdapter extends Binding<ForgotActivity>
    implements Provider<ForgotActivity>, MembersInjector<ForgotActivity> {
  private Binding<SecurityService> securityService;
  private Binding<BaseActivity> supertype;

  public ForgotActivity$$InjectAdapter() {
    // The first key serves as the provider key and the "members/" key serves member injection;
    // because it is not a singleton, each get builds a new activity.
    super("com.gallara.rxlocal.ui.ui.ForgotActivity",
        "members/com.gallara.rxlocal.ui.ui.ForgotActivity",
        /*singleton=*/false, ForgotActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    securityService = (Binding<SecurityService>) linker.requestBinding(
        "com.gallara.rxlocal.service.SecurityService",
        ForgotActivity.class,
        getClass().getClassLoader());
    // Requests the members-only binding of BaseActivity so that fields injected in the superclass
    // are filled too.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseActivity",
        ForgotActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(securityService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ForgotActivity get() {
    ForgotActivity result = new ForgotActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ForgotActivity object) {
    object.securityService = securityService.get();
    // The subclass's own field is set first, and then the superclass members.
    supertype.injectMembers(object);
  }
}
