/*
 * Dagger Factory for GetMessageRecipientsUseCase, which needs three dependencies: a
 * VallelixService API, a RecipientsRepository and an RxJava Scheduler. create stores the three
 * providers in a factory. Each get pulls one value from every provider in that order and passes
 * them to newInstance, which calls the constructor.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.repository.RecipientsRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetMessageRecipientsUseCase_Factory implements Factory<GetMessageRecipientsUseCase> {
  private final Provider<VallelixService> apiProvider;

  private final Provider<RecipientsRepository> recipientsRepositoryProvider;

  // The RxJava Scheduler handed to the use case. Which thread it runs on is decided by whatever
  // binds this provider.
  private final Provider<Scheduler> schedulerProvider;

  public GetMessageRecipientsUseCase_Factory(Provider<VallelixService> apiProvider,
      Provider<RecipientsRepository> recipientsRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {
    this.apiProvider = apiProvider;
    this.recipientsRepositoryProvider = recipientsRepositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public GetMessageRecipientsUseCase get() {
    // The argument order must match the use case constructor: API, then repository, then
    // scheduler.
    return newInstance(apiProvider.get(), recipientsRepositoryProvider.get(), schedulerProvider.get());
  }

  public static GetMessageRecipientsUseCase_Factory create(Provider<VallelixService> apiProvider,
      Provider<RecipientsRepository> recipientsRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {
    return new GetMessageRecipientsUseCase_Factory(apiProvider, recipientsRepositoryProvider, schedulerProvider);
  }

  public static GetMessageRecipientsUseCase newInstance(VallelixService api,
      RecipientsRepository recipientsRepository, Scheduler scheduler) {
    return new GetMessageRecipientsUseCase(api, recipientsRepository, scheduler);
  }
}
