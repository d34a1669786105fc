/*
 * Dagger Factory for LoadChatDetailsUseCase, built from a ChatService API and a ChatRepository.
 * create stores both providers. Each get asks each provider for a value and passes them to
 * newInstance, which calls the constructor.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.ChatService;
import com.vallelix.storage.repository.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadChatDetailsUseCase_Factory implements Factory<LoadChatDetailsUseCase> {
  private final Provider<ChatService> apiProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  public LoadChatDetailsUseCase_Factory(Provider<ChatService> apiProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public LoadChatDetailsUseCase get() {
    // Both providers are queried on every get, so repeated calls may or may not share instances,
    // depending on binding scope.
    return newInstance(apiProvider.get(), chatRepositoryProvider.get());
  }

  public static LoadChatDetailsUseCase_Factory create(Provider<ChatService> apiProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    return new LoadChatDetailsUseCase_Factory(apiProvider, chatRepositoryProvider);
  }

  public static LoadChatDetailsUseCase newInstance(ChatService api,
      ChatRepository chatRepository) {
    return new LoadChatDetailsUseCase(api, chatRepository);
  }
}
