/*
 * Builds ReminderMedicationListActivity instances and fills their injected fields. attach asks the
 * Linker for the PatientService binding and for the members binding of BaseSecureActivity.
 * getDependencies reports both of them as member-injection dependencies. injectMembers sets
 * mPatientService and then hands off to the supertype binding so the base class fields are filled
 * too. attach must run before get or injectMembers, since both bindings stay null until then.
 */
package com.gallara.rxlocal.ui.reminder;

import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.ui.BaseSecureActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReminderMedicationListActivity$$InjectAdapter
    extends Binding<ReminderMedicationListActivity>
    implements Provider<ReminderMedicationListActivity>, MembersInjector<ReminderMedicationListActivity> {

  private Binding<PatientService> mPatientService;
  private Binding<BaseSecureActivity> supertype;

  /** Constructs a new instance. */
  public ReminderMedicationListActivity$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity", "members/com.gallara.rxlocal.ui.reminder.ReminderMedicationListActivity",
        false, ReminderMedicationListActivity.class);
  }

  @Override public void attach(Linker linker) {
    mPatientService = (Binding<PatientService>) linker.requestBinding("com.gallara.rxlocal.service.PatientService", ReminderMedicationListActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseSecureActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureActivity", ReminderMedicationListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mPatientService);
    injectMembersBindings.add(supertype);
  }

  @Override public ReminderMedicationListActivity get() {
    // Uses the no-argument constructor, then injects fields the same way as for an existing
    // instance.
    ReminderMedicationListActivity result = new ReminderMedicationListActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReminderMedicationListActivity object) {
    object.mPatientService = mPatientService.get();
    // The subclass field is set first, then the BaseSecureActivity fields.
    supertype.injectMembers(object);
  }

}
