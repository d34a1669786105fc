/*
 * Creates ChatRepository objects for Dagger, pulling a Scheduler from its provider each time get()
 * is called and handing it to the repository constructor through newInstance.
 */
package com.vallelix.storage.repository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<Scheduler> ioSchedulerProvider;

  public ChatRepository_Factory(Provider<Scheduler> ioSchedulerProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public ChatRepository get() {
    return newInstance(ioSchedulerProvider.get());
  }

  public static ChatRepository_Factory create(Provider<Scheduler> ioSchedulerProvider) {
    return new ChatRepository_Factory(ioSchedulerProvider);
  }

  /**
   * Callable directly with a ready Scheduler when no provider is at hand.
   */
  public static ChatRepository newInstance(Scheduler ioScheduler) {
    return new ChatRepository(ioScheduler);
  }
}
