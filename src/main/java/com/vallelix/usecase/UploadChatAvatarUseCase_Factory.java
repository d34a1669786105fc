/*
 * Builds UploadChatAvatarUseCase objects through Dagger's Factory interface from four providers:
 * the upload starter, the upload repository, the chat repository and the chat service. get asks
 * each provider for a value on every call and forwards the values to newInstance, which calls the
 * constructor. create wraps a fixed set of providers in a new factory.
 */
package com.vallelix.usecase;

import com.vallelix.api.webservice.ChatService;
import com.vallelix.storage.repository.ChatRepository;
import com.vallelix.usecase.uploader.StartUploadUseCase;
import com.vallelix.usecase.uploader.UploadRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadChatAvatarUseCase_Factory implements Factory<UploadChatAvatarUseCase> {
  private final Provider<StartUploadUseCase> uploadUseCaseProvider;

  private final Provider<UploadRepository> uploadRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatService> chatApiProvider;

  public UploadChatAvatarUseCase_Factory(Provider<StartUploadUseCase> uploadUseCaseProvider,
      Provider<UploadRepository> uploadRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<ChatService> chatApiProvider) {
    this.uploadUseCaseProvider = uploadUseCaseProvider;
    this.uploadRepositoryProvider = uploadRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatApiProvider = chatApiProvider;
  }

  @Override
  public UploadChatAvatarUseCase get() {
    // The providers are read in constructor order. Since all four types differ, a wrong order
    // fails to compile rather than injecting the wrong object, and each get may yield fresh
    // dependencies depending on provider scope.
    return newInstance(uploadUseCaseProvider.get(), uploadRepositoryProvider.get(), chatRepositoryProvider.get(), chatApiProvider.get());
  }

  public static UploadChatAvatarUseCase_Factory create(Provider<StartUploadUseCase> uploadUseCaseProvider,
      Provider<UploadRepository> uploadRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<ChatService> chatApiProvider) {
    return new UploadChatAvatarUseCase_Factory(uploadUseCaseProvider, uploadRepositoryProvider, chatRepositoryProvider, chatApiProvider);
  }

  public static UploadChatAvatarUseCase newInstance(StartUploadUseCase uploadUseCase,
      UploadRepository uploadRepository, ChatRepository chatRepository, ChatService chatApi) {
    return new UploadChatAvatarUseCase(uploadUseCase, uploadRepository, chatRepository, chatApi);
  }
}
