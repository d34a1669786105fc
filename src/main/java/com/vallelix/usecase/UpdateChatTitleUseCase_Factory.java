/*
 * Builds UpdateChatTitleUseCase objects through Dagger's Factory interface from three providers: a
 * ChatService, a ChatRepository and an RxJava Scheduler. Each get call asks every provider for a
 * value and passes the values to the constructor through newInstance. Whether the resulting
 * objects share dependencies therefore depends on how those providers are scoped.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.ChatService;
import com.vallelix.storage.repository.ChatRepository;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class UpdateChatTitleUseCase_Factory implements Factory<UpdateChatTitleUseCase> {
  private final Provider<ChatService> chatApiProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public UpdateChatTitleUseCase_Factory(Provider<ChatService> chatApiProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
    this.chatApiProvider = chatApiProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public UpdateChatTitleUseCase get() {
    // The providers are read in constructor order. Because the three types differ, getting the
    // order wrong fails to compile rather than injecting the wrong object.
    return newInstance(chatApiProvider.get(), chatRepositoryProvider.get(), ioSchedulerProvider.get());
  }

  public static UpdateChatTitleUseCase_Factory create(Provider<ChatService> chatApiProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<Scheduler> ioSchedulerProvider) {
    return new UpdateChatTitleUseCase_Factory(chatApiProvider, chatRepositoryProvider, ioSchedulerProvider);
  }

  /**
   * Takes ready values instead of providers, so code that already holds the dependencies can build
   * the use case directly.
   */
  public static UpdateChatTitleUseCase newInstance(ChatService chatApi,
      ChatRepository chatRepository, Scheduler ioScheduler) {
    return new UpdateChatTitleUseCase(chatApi, chatRepository, ioScheduler);
  }
}
