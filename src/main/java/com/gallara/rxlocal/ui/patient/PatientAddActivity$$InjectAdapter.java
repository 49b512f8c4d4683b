/*
 * Supplies and injects PatientAddActivity instances through Dagger's Binding API. attach looks up
 * two bindings through the Linker: the PatientService provider and the members-injection binding
 * of BaseSecureActivity. getDependencies reports both as members-injection dependencies. get
 * builds a new activity and runs injectMembers. injectMembers sets mPatientService and then hands
 * the object to the supertype binding. attach must run before get or injectMembers, because both
 * bindings are null until then.
 */
package com.gallara.rxlocal.ui.patient;

import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.ui.BaseSecureActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PatientAddActivity$$InjectAdapter extends Binding<PatientAddActivity>
        implements Provider<PatientAddActivity>, MembersInjector<PatientAddActivity> {
    private Binding<PatientService> mPatientService;
    private Binding<BaseSecureActivity> supertype;

    public PatientAddActivity$$InjectAdapter() {
        // The third argument, false, marks the binding as not a singleton, so each get()
        // constructs a fresh activity.
        super("com.gallara.rxlocal.ui.patient.PatientAddActivity", "members/com.gallara.rxlocal.ui.patient.PatientAddActivity", false, PatientAddActivity.class);
    }

    @Override public void attach(Linker linker) {
        mPatientService = (Binding<PatientService>) linker.requestBinding("com.gallara.rxlocal.service.PatientService", PatientAddActivity.class, getClass().getClassLoader());
        // The "members/" prefix asks for BaseSecureActivity's field injection rather than a
        // provider of it.
        supertype = (Binding<BaseSecureActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureActivity", PatientAddActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mPatientService);
        injectMembersBindings.add(supertype);
    }

    @Override public PatientAddActivity get() {
        PatientAddActivity result = new PatientAddActivity();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(PatientAddActivity object) {
        object.mPatientService = mPatientService.get();
        // The subclass field is set first, then the inherited fields are filled by the supertype
        // binding.
        supertype.injectMembers(object);
    }

}
