/*
 * Supplies GroupOptionsViewModel to Dagger from four providers: the interactor, a UI Scheduler, a
 * computation Scheduler and a GroupOptionsMapper. create stores the providers, get reads each one
 * once, and newInstance hands the values to the view model constructor in that order.
 */
package com.vallelix.feature.options.group;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class GroupOptionsViewModel_Factory implements Factory<GroupOptionsViewModel> {
  private final Provider<GroupOptionsInteractor> interactorProvider;

  /**
   * uiSchedulerProvider and computationSchedulerProvider share the type Scheduler, so only their
   * position tells them apart. Swapping them in create or newInstance would still compile but
   * would give the view model the wrong scheduler.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> computationSchedulerProvider;

  private final Provider<GroupOptionsMapper> groupOptionsMapperProvider;

  public GroupOptionsViewModel_Factory(Provider<GroupOptionsInteractor> interactorProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> computationSchedulerProvider,
      Provider<GroupOptionsMapper> groupOptionsMapperProvider) {
    this.interactorProvider = interactorProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.groupOptionsMapperProvider = groupOptionsMapperProvider;
  }

  /**
   * Each call yields a new view model. The providers decide whether its dependencies are fresh or
   * shared.
   */
  @Override
  public GroupOptionsViewModel get() {
    return newInstance(interactorProvider.get(), uiSchedulerProvider.get(), computationSchedulerProvider.get(), groupOptionsMapperProvider.get());
  }

  public static GroupOptionsViewModel_Factory create(
      Provider<GroupOptionsInteractor> interactorProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> computationSchedulerProvider,
      Provider<GroupOptionsMapper> groupOptionsMapperProvider) {
    return new GroupOptionsViewModel_Factory(interactorProvider, uiSchedulerProvider, computationSchedulerProvider, groupOptionsMapperProvider);
  }

  public static GroupOptionsViewModel newInstance(GroupOptionsInteractor interactor,
      Scheduler uiScheduler, Scheduler computationScheduler,
      GroupOptionsMapper groupOptionsMapper) {
    return new GroupOptionsViewModel(interactor, uiScheduler, computationScheduler, groupOptionsMapper);
  }
}
