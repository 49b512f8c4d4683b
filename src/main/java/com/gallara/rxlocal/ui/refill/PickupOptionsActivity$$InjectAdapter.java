/*
 * Supplies and injects PickupOptionsActivity for Dagger. attach must run first to resolve the
 * RefillService binding and the BaseSecureActivity members binding. After that, get builds an
 * activity with its no-argument constructor and injectMembers fills it, while getDependencies
 * reports both bindings as members-injection dependencies.
 */
package com.gallara.rxlocal.ui.refill;

import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.ui.BaseSecureActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PickupOptionsActivity>} implementation which satisfies Dagger's infrastructure requirements including: - Injecting the Dagger-managed members of
 * {@code com.gallara.rxlocal.ui.refill.PickupOptionsActivity}.
 */

public final class PickupOptionsActivity$$InjectAdapter extends Binding<PickupOptionsActivity>
		implements Provider<PickupOptionsActivity>, MembersInjector<PickupOptionsActivity> {
	private Binding<RefillService> refillService;
	private Binding<BaseSecureActivity> supertype;

	public PickupOptionsActivity$$InjectAdapter() {
		// Registers both the plain key and the "members/" key, with false for the singleton flag,
		// so each get call makes a new activity.
		super("com.gallara.rxlocal.ui.refill.PickupOptionsActivity", "members/com.gallara.rxlocal.ui.refill.PickupOptionsActivity", false,
				PickupOptionsActivity.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		refillService = (Binding<RefillService>) linker
				.requestBinding("com.gallara.rxlocal.service.RefillService", PickupOptionsActivity.class, getClass().getClassLoader());
		// Requested with mustHaveInjections false and library true, so a superclass with no
		// injected members of its own is still accepted.
		supertype = (Binding<BaseSecureActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureActivity", PickupOptionsActivity.class, getClass().getClassLoader(),
				/* mustHaveInjections= */false, /* library= */true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(refillService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public PickupOptionsActivity get() {
		PickupOptionsActivity result = new PickupOptionsActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(PickupOptionsActivity object) {
		object.refillService = refillService.get();
		// The field declared on this class is set first, then the supertype binding fills the
		// members that BaseSecureActivity declares.
		supertype.injectMembers(object);
	}

}
