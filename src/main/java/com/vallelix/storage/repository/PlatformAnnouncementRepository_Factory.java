/*
 * Wires PlatformAnnouncementRepository for Dagger from three dependencies: a Scheduler, the
 * IDBHandler store and a DBUpdateTrigger. The providers are held as given and read only when get()
 * runs, and each run builds a new repository.
 */
package com.vallelix.storage.repository;

import com.vallelix.storage.IDBHandler;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class PlatformAnnouncementRepository_Factory implements Factory<PlatformAnnouncementRepository> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<DBUpdateTrigger> dbUpdateTriggerProvider;

  public PlatformAnnouncementRepository_Factory(Provider<Scheduler> schedulerProvider,
      Provider<IDBHandler> dbHandlerProvider,
      Provider<DBUpdateTrigger> dbUpdateTriggerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.dbHandlerProvider = dbHandlerProvider;
    this.dbUpdateTriggerProvider = dbUpdateTriggerProvider;
  }

  @Override
  public PlatformAnnouncementRepository get() {
    // Providers are called in scheduler, handler, trigger order, matching the constructor's
    // parameter order; a provider that throws stops construction before the later ones are read.
    return newInstance(schedulerProvider.get(), dbHandlerProvider.get(), dbUpdateTriggerProvider.get());
  }

  public static PlatformAnnouncementRepository_Factory create(
      Provider<Scheduler> schedulerProvider, Provider<IDBHandler> dbHandlerProvider,
      Provider<DBUpdateTrigger> dbUpdateTriggerProvider) {
    return new PlatformAnnouncementRepository_Factory(schedulerProvider, dbHandlerProvider, dbUpdateTriggerProvider);
  }

  /**
   * Usable with concrete objects when no providers exist.
   */
  public static PlatformAnnouncementRepository newInstance(Scheduler scheduler,
      IDBHandler dbHandler, DBUpdateTrigger dbUpdateTrigger) {
    return new PlatformAnnouncementRepository(scheduler, dbHandler, dbUpdateTrigger);
  }
}
