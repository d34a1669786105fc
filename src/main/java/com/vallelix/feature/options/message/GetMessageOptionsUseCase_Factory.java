/*
 * Creates GetMessageOptionsUseCase for Dagger from five providers: an IO Scheduler,
 * MessageRepository, MessageTranslationRepository, GetNetworkUseCase and
 * MessageOptionsRuleFactory. create keeps the providers, get pulls one value from each, and
 * newInstance passes them to the use case constructor in that same order. The providers are read
 * only when get runs, not when the factory is built.
 */
package com.vallelix.feature.options.message;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.storage.repository.message.MessageTranslationRepository;
import com.vallelix.usecase.GetNetworkUseCase;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class GetMessageOptionsUseCase_Factory implements Factory<GetMessageOptionsUseCase> {
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  /**
   * newInstance receives this under the name translationRepository. Its position in the argument
   * list, not its name, decides which constructor parameter it fills.
   */
  private final Provider<MessageTranslationRepository> translationRepositoryProvider;

  private final Provider<GetNetworkUseCase> getNetworkUseCaseProvider;

  private final Provider<MessageOptionsRuleFactory> messageOptionsRuleFactoryProvider;

  public GetMessageOptionsUseCase_Factory(Provider<Scheduler> ioSchedulerProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<MessageTranslationRepository> translationRepositoryProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<MessageOptionsRuleFactory> messageOptionsRuleFactoryProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.translationRepositoryProvider = translationRepositoryProvider;
    this.getNetworkUseCaseProvider = getNetworkUseCaseProvider;
    this.messageOptionsRuleFactoryProvider = messageOptionsRuleFactoryProvider;
  }

  /**
   * The providers are called left to right in constructor order. A provider that throws stops
   * construction before any later provider is asked.
   */
  @Override
  public GetMessageOptionsUseCase get() {
    return newInstance(ioSchedulerProvider.get(), messageRepositoryProvider.get(), translationRepositoryProvider.get(), getNetworkUseCaseProvider.get(), messageOptionsRuleFactoryProvider.get());
  }

  public static GetMessageOptionsUseCase_Factory create(Provider<Scheduler> ioSchedulerProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<MessageTranslationRepository> translationRepositoryProvider,
      Provider<GetNetworkUseCase> getNetworkUseCaseProvider,
      Provider<MessageOptionsRuleFactory> messageOptionsRuleFactoryProvider) {
    return new GetMessageOptionsUseCase_Factory(ioSchedulerProvider, messageRepositoryProvider, translationRepositoryProvider, getNetworkUseCaseProvider, messageOptionsRuleFactoryProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build the use case directly, without
   * going through providers.
   */
  public static GetMessageOptionsUseCase newInstance(Scheduler ioScheduler,
      MessageRepository messageRepository, MessageTranslationRepository translationRepository,
      GetNetworkUseCase getNetworkUseCase,
      MessageOptionsRuleFactory messageOptionsRuleFactory) {
    return new GetMessageOptionsUseCase(ioScheduler, messageRepository, translationRepository, getNetworkUseCase, messageOptionsRuleFactory);
  }
}
