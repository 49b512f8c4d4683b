/*
 * Dagger binding that builds PatientListActivity with its no-argument constructor and fills its
 * injected fields. Before use, the Linker calls attach to look up the bindings for RefillService,
 * PatientService and the members of BaseSecureActivity. getDependencies reports all three as
 * members-injection dependencies, because the constructor takes none. injectMembers then copies
 * each service from its binding into the activity's fields and hands the activity to the supertype
 * binding.
 */
package com.gallara.rxlocal.ui.patient;

import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.ui.BaseSecureActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that provides {@link com.gallara.rxlocal.ui.patient.PatientListActivity}
 * and writes its injectable fields.
 */
public final class PatientListActivity$$InjectAdapter extends Binding<PatientListActivity> implements Provider<PatientListActivity>, MembersInjector<PatientListActivity> {
private Binding<RefillService> mRefillService;
private Binding<PatientService> mPatientService;
private Binding<BaseSecureActivity> supertype;

public PatientListActivity$$InjectAdapter() {
	// The second key has the "members/" prefix, so this one binding serves both full provision
	// through get and field injection of an activity the platform has already created.
	super("com.gallara.rxlocal.ui.patient.PatientListActivity", "members/com.gallara.rxlocal.ui.patient.PatientListActivity", false, PatientListActivity.class);
}
@Override public void attach(Linker linker) {
	mRefillService = (Binding<RefillService>)linker.requestBinding("com.gallara.rxlocal.service.RefillService", PatientListActivity.class, getClass().getClassLoader());
	mPatientService = (Binding<PatientService>)linker.requestBinding("com.gallara.rxlocal.service.PatientService", PatientListActivity.class, getClass().getClassLoader());
	// The "members/" key asks only for BaseSecureActivity's field injection, not a way to
	// construct it.
	supertype = (Binding<BaseSecureActivity>)linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureActivity", PatientListActivity.class, getClass().getClassLoader(), false, true);
}
@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	injectMembersBindings.add(mRefillService);
	injectMembersBindings.add(mPatientService);
	injectMembersBindings.add(supertype);
}
@Override public PatientListActivity get() {
	PatientListActivity result = new PatientListActivity();
	injectMembers(result);
	return result;
}
@Override public void injectMembers(PatientListActivity object) {
	object.mRefillService = mRefillService.get();
	object.mPatientService = mPatientService.get();
	// Superclass fields are filled after this class's own fields, through the supertype binding.
	supertype.injectMembers(object);
}
}
