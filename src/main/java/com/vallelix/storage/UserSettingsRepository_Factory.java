/*
 * Builds UserSettingsRepository instances for Dagger from a SettingsRepository and a Scheduler.
 * get() asks both providers afresh on every call and passes the results to newInstance, so whether
 * the dependencies are shared depends on how each provider is scoped.
 */
package com.vallelix.storage;

import com.vallelix.storage.repository.SettingsRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class UserSettingsRepository_Factory implements Factory<UserSettingsRepository> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public UserSettingsRepository_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public UserSettingsRepository get() {
    // Providers are read in constructor-argument order, settings repository first, and each call
    // yields a new repository object.
    return newInstance(settingsRepositoryProvider.get(), ioSchedulerProvider.get());
  }

  public static UserSettingsRepository_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new UserSettingsRepository_Factory(settingsRepositoryProvider, ioSchedulerProvider);
  }

  public static UserSettingsRepository newInstance(SettingsRepository settingsRepository,
      Scheduler ioScheduler) {
    return new UserSettingsRepository(settingsRepository, ioScheduler);
  }
}
