/*
 * Builds MessageOptionsInteractor for Dagger from providers of an IO Scheduler, a
 * GetMessageOptionsUseCase, a GetPinnedMessageUseCase and a MessageRepository. create stores the
 * four providers, get takes one value from each, and newInstance passes them to the interactor
 * constructor in the same order. GetMessageOptionsUseCase_Factory in this package can build the
 * use case this interactor needs.
 */
package com.vallelix.feature.options.message;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.usecase.GetPinnedMessageUseCase;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

public final class MessageOptionsInteractor_Factory implements Factory<MessageOptionsInteractor> {
  private final Provider<Scheduler> ioSchedulerProvider;

  private final Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider;

  private final Provider<GetPinnedMessageUseCase> getPinnedMessageUseCaseProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  public MessageOptionsInteractor_Factory(Provider<Scheduler> ioSchedulerProvider,
      Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider,
      Provider<GetPinnedMessageUseCase> getPinnedMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider) {
    this.ioSchedulerProvider = ioSchedulerProvider;
    this.getMessageOptionsUseCaseProvider = getMessageOptionsUseCaseProvider;
    this.getPinnedMessageUseCaseProvider = getPinnedMessageUseCaseProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
  }

  /**
   * Arguments are evaluated left to right, so the scheduler is requested first and the repository
   * last. A provider that throws leaves the later ones unasked.
   */
  @Override
  public MessageOptionsInteractor get() {
    return newInstance(ioSchedulerProvider.get(), getMessageOptionsUseCaseProvider.get(), getPinnedMessageUseCaseProvider.get(), messageRepositoryProvider.get());
  }

  public static MessageOptionsInteractor_Factory create(Provider<Scheduler> ioSchedulerProvider,
      Provider<GetMessageOptionsUseCase> getMessageOptionsUseCaseProvider,
      Provider<GetPinnedMessageUseCase> getPinnedMessageUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider) {
    return new MessageOptionsInteractor_Factory(ioSchedulerProvider, getMessageOptionsUseCaseProvider, getPinnedMessageUseCaseProvider, messageRepositoryProvider);
  }

  /**
   * Takes already-resolved dependencies, so callers that hold them can build the interactor
   * without any provider.
   */
  public static MessageOptionsInteractor newInstance(Scheduler ioScheduler,
      GetMessageOptionsUseCase getMessageOptionsUseCase,
      GetPinnedMessageUseCase getPinnedMessageUseCase, MessageRepository messageRepository) {
    return new MessageOptionsInteractor(ioScheduler, getMessageOptionsUseCase, getPinnedMessageUseCase, messageRepository);
  }
}
