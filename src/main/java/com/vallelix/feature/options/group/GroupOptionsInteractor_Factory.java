/*
 * Builds GroupOptionsInteractor instances for Dagger from two providers: an IO Scheduler and a
 * GetGroupOptionsUseCase. create wraps the providers, get asks each of them for a value, and
 * newInstance passes both to the constructor in the same argument order.
 */
package com.vallelix.feature.options.group;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class GroupOptionsInteractor_Factory implements Factory<GroupOptionsInteractor> {
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<GetGroupOptionsUseCase> getGroupOptionsUseCaseProvider;

  public GroupOptionsInteractor_Factory(Provider<Scheduler> ioSchedulerProvider,
      Provider<GetGroupOptionsUseCase> getGroupOptionsUseCaseProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.getGroupOptionsUseCaseProvider = getGroupOptionsUseCaseProvider;
  }

  /**
   * Every call constructs a new interactor. Whether the scheduler and use case are shared between
   * calls depends on the providers.
   */
  @Override
  public GroupOptionsInteractor get() {
    return newInstance(ioSchedulerProvider.get(), getGroupOptionsUseCaseProvider.get());
  }

  public static GroupOptionsInteractor_Factory create(Provider<Scheduler> ioSchedulerProvider,
      Provider<GetGroupOptionsUseCase> getGroupOptionsUseCaseProvider) {
    return new GroupOptionsInteractor_Factory(ioSchedulerProvider, getGroupOptionsUseCaseProvider);
  }

  public static GroupOptionsInteractor newInstance(Scheduler ioScheduler,
      GetGroupOptionsUseCase getGroupOptionsUseCase) {
    return new GroupOptionsInteractor(ioScheduler, getGroupOptionsUseCase);
  }
}
