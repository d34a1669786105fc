/*
 * Dagger Factory for GetEditHistoryUseCase. Each get takes one MessageService from the provider
 * and passes it to newInstance, which calls the use case constructor. create wraps a provider in a
 * new factory.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.MessageService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class GetEditHistoryUseCase_Factory implements Factory<GetEditHistoryUseCase> {
  private final Provider<MessageService> apiProvider;

  public GetEditHistoryUseCase_Factory(Provider<MessageService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public GetEditHistoryUseCase get() {
    return newInstance(apiProvider.get());
  }

  public static GetEditHistoryUseCase_Factory create(Provider<MessageService> apiProvider) {
    return new GetEditHistoryUseCase_Factory(apiProvider);
  }

  public static GetEditHistoryUseCase newInstance(MessageService api) {
    return new GetEditHistoryUseCase(api);
  }
}
