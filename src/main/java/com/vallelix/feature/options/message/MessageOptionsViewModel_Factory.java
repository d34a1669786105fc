/*
 * Builds MessageOptionsViewModel for Dagger from providers of the interactor, a
 * MessageOptionsUiMapper and two Schedulers. create keeps the providers, get reads one value from
 * each, and newInstance passes them to the view model constructor in the same order.
 */
package com.vallelix.feature.options.message;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class MessageOptionsViewModel_Factory implements Factory<MessageOptionsViewModel> {
  private final Provider<MessageOptionsInteractor> interactorProvider;

  private final Provider<MessageOptionsUiMapper> messageOptionsUiMapperProvider;

  /**
   * The UI and reduce schedulers share one type, so only argument order separates them in create,
   * get and newInstance. A swap still compiles but moves each job onto the other scheduler.
   */
  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<Scheduler> reduceSchedulerProvider;

  public MessageOptionsViewModel_Factory(Provider<MessageOptionsInteractor> interactorProvider,
      Provider<MessageOptionsUiMapper> messageOptionsUiMapperProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> reduceSchedulerProvider) {
    this.interactorProvider = interactorProvider;
    this.messageOptionsUiMapperProvider = messageOptionsUiMapperProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.reduceSchedulerProvider = reduceSchedulerProvider;
  }

  /**
   * Each call produces a fresh view model. Whether the interactor and mapper inside it are shared
   * is decided by their providers.
   */
  @Override
  public MessageOptionsViewModel get() {
    return newInstance(interactorProvider.get(), messageOptionsUiMapperProvider.get(), uiSchedulerProvider.get(), reduceSchedulerProvider.get());
  }

  public static MessageOptionsViewModel_Factory create(
      Provider<MessageOptionsInteractor> interactorProvider,
      Provider<MessageOptionsUiMapper> messageOptionsUiMapperProvider,
      Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> reduceSchedulerProvider) {
    return new MessageOptionsViewModel_Factory(interactorProvider, messageOptionsUiMapperProvider, uiSchedulerProvider, reduceSchedulerProvider);
  }

  public static MessageOptionsViewModel newInstance(MessageOptionsInteractor interactor,
      MessageOptionsUiMapper messageOptionsUiMapper, Scheduler uiScheduler,
      Scheduler reduceScheduler) {
    return new MessageOptionsViewModel(interactor, messageOptionsUiMapper, uiScheduler, reduceScheduler);
  }
}
