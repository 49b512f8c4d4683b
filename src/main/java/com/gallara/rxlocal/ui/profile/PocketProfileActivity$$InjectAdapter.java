package com.gallara.rxlocal.ui.profile;

import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.ui.BaseSecureViewPagerActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PocketProfileActivity>} that injects the activity's
 * {@link PatientService} and delegates to the {@link BaseSecureViewPagerActivity}
 * binding for inherited members.
 */
public final class PocketProfileActivity$$InjectAdapter extends Binding<PocketProfileActivity> implements Provider<PocketProfileActivity>, MembersInjector<PocketProfileActivity> {
  private Binding<PatientService> mPatientService;
  private Binding<BaseSecureViewPagerActivity> supertype;

  public PocketProfileActivity$$InjectAdapter() {
    // The false argument makes this binding non-singleton, so every get() builds a new activity.
    super("com.gallara.rxlocal.ui.profile.PocketProfileActivity", "members/com.gallara.rxlocal.ui.profile.PocketProfileActivity", false, PocketProfileActivity.class);
  }

  /**
   * Used internally by Dagger to resolve references between bindings.
   *
   * @param linker the linker used to find the dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mPatientService = (Binding<PatientService>) linker.requestBinding("com.gallara.rxlocal.service.PatientService", PocketProfileActivity.class, getClass().getClassLoader());
    // The false argument lets the superclass binding exist even if it declares no injected
    // members.
    supertype = (Binding<BaseSecureViewPagerActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureViewPagerActivity", PocketProfileActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by Dagger to collect the dependencies of this binding.
   *
   * @param getBindings dependencies needed to provide an instance.
   * @param injectMembersBindings dependencies needed to inject members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both belong to member injection only, since the constructor takes no arguments.
    injectMembersBindings.add(mPatientService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PocketProfileActivity get() {
    PocketProfileActivity result = new PocketProfileActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PocketProfileActivity object) {
    // The field is package-private, so this same-package adapter assigns it directly.
    object.mPatientService = mPatientService.get();
    // Inherited members are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
