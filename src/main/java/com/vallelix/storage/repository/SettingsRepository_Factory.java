/*
 * Creates SettingsRepository objects for Dagger using an injected Scheduler; each get() reads the
 * provider anew and returns a new repository instance through newInstance.
 */
package com.vallelix.storage.repository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<Scheduler> ioSchedulerProvider;

  public SettingsRepository_Factory(Provider<Scheduler> ioSchedulerProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public SettingsRepository get() {
    return newInstance(ioSchedulerProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<Scheduler> ioSchedulerProvider) {
    return new SettingsRepository_Factory(ioSchedulerProvider);
  }

  /**
   * Skips the provider and takes the Scheduler directly.
   */
  public static SettingsRepository newInstance(Scheduler ioScheduler) {
    return new SettingsRepository(ioScheduler);
  }
}
