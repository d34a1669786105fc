/*
 * Supplies DefaultEventRemindersRepository instances to Dagger; every get() call reads the
 * Scheduler provider again and builds a new repository, so any sharing of the scheduler comes from
 * the provider's own scope.
 */
package com.vallelix.storage.repository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class DefaultEventRemindersRepository_Factory implements Factory<DefaultEventRemindersRepository> {
  private final Provider<Scheduler> schedulerProvider;

  public DefaultEventRemindersRepository_Factory(Provider<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public DefaultEventRemindersRepository get() {
    return newInstance(schedulerProvider.get());
  }

  public static DefaultEventRemindersRepository_Factory create(
      Provider<Scheduler> schedulerProvider) {
    // Only wraps the provider; nothing is resolved until get() runs.
    return new DefaultEventRemindersRepository_Factory(schedulerProvider);
  }

  public static DefaultEventRemindersRepository newInstance(Scheduler scheduler) {
    return new DefaultEventRemindersRepository(scheduler);
  }
}
