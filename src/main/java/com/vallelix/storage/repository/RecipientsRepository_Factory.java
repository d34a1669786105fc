/*
 * Builds RecipientsRepository objects for Dagger; get() fetches a Scheduler from the held provider
 * on every call and passes it to newInstance, which calls the constructor.
 */
package com.vallelix.storage.repository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class RecipientsRepository_Factory implements Factory<RecipientsRepository> {
  private final Provider<Scheduler> schedulerProvider;

  public RecipientsRepository_Factory(Provider<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public RecipientsRepository get() {
    return newInstance(schedulerProvider.get());
  }

  public static RecipientsRepository_Factory create(Provider<Scheduler> schedulerProvider) {
    return new RecipientsRepository_Factory(schedulerProvider);
  }

  /**
   * Can be called directly with a Scheduler, bypassing the provider.
   */
  public static RecipientsRepository newInstance(Scheduler scheduler) {
    return new RecipientsRepository(scheduler);
  }
}
