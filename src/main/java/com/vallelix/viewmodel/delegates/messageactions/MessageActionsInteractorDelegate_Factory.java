/*
 * Builds MessageActionsInteractorDelegate objects for Dagger from sixteen dependencies, each held
 * as a javax.inject Provider in a final field. The constructor and create only record the
 * providers; get is where they are resolved, one value per provider in parameter order, before
 * newInstance passes the values to the delegate constructor. Compared with the Co factory, this
 * one takes the Rx download use case and the non-Co navigation use case, and adds an RxJava
 * Scheduler as the sixteenth argument. Reuse of any dependency across get calls depends on each
 * Provider's binding, not on this class.
 */
package com.vallelix.viewmodel.delegates.messageactions;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.storage.repository.message.MessageTranslationRepository;
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx;
import com.vallelix.usecase.DeleteMessageUseCaseRx;
import com.vallelix.usecase.DownloadFileRxUseCase;
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCase;
import com.vallelix.usecase.LikeMessageUseCaseRx;
import com.vallelix.usecase.LockMessageUseCaseRx;
import com.vallelix.usecase.PinMessageUseCase;
import com.vallelix.usecase.ReportInappropriateContentUseCase;
import com.vallelix.usecase.ReportUserUseCase;
import com.vallelix.usecase.SubscribeToMessageUseCaseRx;
import com.vallelix.usecase.TranslateMessageUseCase;
import com.vallelix.usecase.UnpinMessageUseCase;
import com.vallelix.usecase.kvi.AnalyticsWrapper;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * No delegate is cached here, so each get call constructs a new MessageActionsInteractorDelegate.
 */
public final class MessageActionsInteractorDelegate_Factory implements Factory<MessageActionsInteractorDelegate> {
  /**
   * Typed as DownloadFileRxUseCase, so this factory cannot be given the Co download use case that
   * the other factory takes in the same first position.
   */
  private final Provider<DownloadFileRxUseCase> downloadFileUseCaseProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<PinMessageUseCase> pinMessageUseCaseProvider;

  private final Provider<UnpinMessageUseCase> unpinMessageUseCaseProvider;

  private final Provider<LockMessageUseCaseRx> lockMessageUseCaseRxProvider;

  private final Provider<LikeMessageUseCaseRx> likeMessageUseCaseProvider;

  private final Provider<AllowCommentsForMessageUseCaseRx> allowCommentsForMessageUseCaseProvider;

  private final Provider<SubscribeToMessageUseCaseRx> subscribeToMessageUseCaseProvider;

  private final Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider;

  private final Provider<TranslateMessageUseCase> translateMessageUseCaseProvider;

  private final Provider<ReportInappropriateContentUseCase> reportInappropriateContentUseCaseProvider;

  private final Provider<ReportUserUseCase> reportUserUseCaseProvider;

  private final Provider<MessageTranslationRepository> messageTranslationRepositoryProvider;

  /**
   * Non-Co navigation use case; its type must match the fourteenth newInstance parameter exactly.
   */
  private final Provider<GetNavigationFromUrlAndDownloadFileUseCase> getNavigationFromUrlAndDownloadFileUseCaseProvider;

  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  /**
   * RxJava Scheduler handed to the delegate as its ioScheduler argument; which Scheduler arrives
   * depends only on what this Provider is bound to.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  /**
   * Stores sixteen providers without calling any, so building the factory resolves nothing; a null
   * provider is not rejected here and only fails when get calls it.
   */
  public MessageActionsInteractorDelegate_Factory(
      Provider<DownloadFileRxUseCase> downloadFileUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<PinMessageUseCase> pinMessageUseCaseProvider,
      Provider<UnpinMessageUseCase> unpinMessageUseCaseProvider,
      Provider<LockMessageUseCaseRx> lockMessageUseCaseRxProvider,
      Provider<LikeMessageUseCaseRx> likeMessageUseCaseProvider,
      Provider<AllowCommentsForMessageUseCaseRx> allowCommentsForMessageUseCaseProvider,
      Provider<SubscribeToMessageUseCaseRx> subscribeToMessageUseCaseProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<TranslateMessageUseCase> translateMessageUseCaseProvider,
      Provider<ReportInappropriateContentUseCase> reportInappropriateContentUseCaseProvider,
      Provider<ReportUserUseCase> reportUserUseCaseProvider,
      Provider<MessageTranslationRepository> messageTranslationRepositoryProvider,
      Provider<GetNavigationFromUrlAndDownloadFileUseCase> getNavigationFromUrlAndDownloadFileUseCaseProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.downloadFileUseCaseProvider = downloadFileUseCaseProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.pinMessageUseCaseProvider = pinMessageUseCaseProvider;
    this.unpinMessageUseCaseProvider = unpinMessageUseCaseProvider;
    this.lockMessageUseCaseRxProvider = lockMessageUseCaseRxProvider;
    this.likeMessageUseCaseProvider = likeMessageUseCaseProvider;
    this.allowCommentsForMessageUseCaseProvider = allowCommentsForMessageUseCaseProvider;
    this.subscribeToMessageUseCaseProvider = subscribeToMessageUseCaseProvider;
    this.deleteMessageUseCaseRxProvider = deleteMessageUseCaseRxProvider;
    this.translateMessageUseCaseProvider = translateMessageUseCaseProvider;
    this.reportInappropriateContentUseCaseProvider = reportInappropriateContentUseCaseProvider;
    this.reportUserUseCaseProvider = reportUserUseCaseProvider;
    this.messageTranslationRepositoryProvider = messageTranslationRepositoryProvider;
    this.getNavigationFromUrlAndDownloadFileUseCaseProvider = getNavigationFromUrlAndDownloadFileUseCaseProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  /**
   * Resolves every provider once per call and builds one delegate. A throwing provider aborts the
   * call with its exception after the providers to its left have already run, and nothing is
   * returned.
   */
  @Override
  public MessageActionsInteractorDelegate get() {
    // Left-to-right evaluation means the Scheduler provider is asked last, after all use cases,
    // repositories and analytics have been resolved.
    return newInstance(downloadFileUseCaseProvider.get(), messageRepositoryProvider.get(), pinMessageUseCaseProvider.get(), unpinMessageUseCaseProvider.get(), lockMessageUseCaseRxProvider.get(), likeMessageUseCaseProvider.get(), allowCommentsForMessageUseCaseProvider.get(), subscribeToMessageUseCaseProvider.get(), deleteMessageUseCaseRxProvider.get(), translateMessageUseCaseProvider.get(), reportInappropriateContentUseCaseProvider.get(), reportUserUseCaseProvider.get(), messageTranslationRepositoryProvider.get(), getNavigationFromUrlAndDownloadFileUseCaseProvider.get(), analyticsWrapperProvider.get(), ioSchedulerProvider.get());
  }

  /**
   * Static wrapper around the constructor; its sixteen parameters must be supplied in the same
   * order as the fields, with the Scheduler provider last.
   */
  public static MessageActionsInteractorDelegate_Factory create(
      Provider<DownloadFileRxUseCase> downloadFileUseCaseProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<PinMessageUseCase> pinMessageUseCaseProvider,
      Provider<UnpinMessageUseCase> unpinMessageUseCaseProvider,
      Provider<LockMessageUseCaseRx> lockMessageUseCaseRxProvider,
      Provider<LikeMessageUseCaseRx> likeMessageUseCaseProvider,
      Provider<AllowCommentsForMessageUseCaseRx> allowCommentsForMessageUseCaseProvider,
      Provider<SubscribeToMessageUseCaseRx> subscribeToMessageUseCaseProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<TranslateMessageUseCase> translateMessageUseCaseProvider,
      Provider<ReportInappropriateContentUseCase> reportInappropriateContentUseCaseProvider,
      Provider<ReportUserUseCase> reportUserUseCaseProvider,
      Provider<MessageTranslationRepository> messageTranslationRepositoryProvider,
      Provider<GetNavigationFromUrlAndDownloadFileUseCase> getNavigationFromUrlAndDownloadFileUseCaseProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    // Returns a new factory on every call; nothing is cached between calls to create.
    MessageActionsInteractorDelegate_Factory instance = new MessageActionsInteractorDelegate_Factory(downloadFileUseCaseProvider, messageRepositoryProvider, pinMessageUseCaseProvider, unpinMessageUseCaseProvider, lockMessageUseCaseRxProvider, likeMessageUseCaseProvider, allowCommentsForMessageUseCaseProvider, subscribeToMessageUseCaseProvider, deleteMessageUseCaseRxProvider, translateMessageUseCaseProvider, reportInappropriateContentUseCaseProvider, reportUserUseCaseProvider, messageTranslationRepositoryProvider, getNavigationFromUrlAndDownloadFileUseCaseProvider, analyticsWrapperProvider, ioSchedulerProvider);
    return instance;
  }

  /**
   * Builds the delegate from resolved values with no provider involved, so a caller that already
   * holds these objects and a Scheduler can wire a delegate directly.
   */
  public static MessageActionsInteractorDelegate newInstance(
      DownloadFileRxUseCase downloadFileUseCase, MessageRepository messageRepository,
      PinMessageUseCase pinMessageUseCase, UnpinMessageUseCase unpinMessageUseCase,
      LockMessageUseCaseRx lockMessageUseCaseRx, LikeMessageUseCaseRx likeMessageUseCase,
      AllowCommentsForMessageUseCaseRx allowCommentsForMessageUseCase,
      SubscribeToMessageUseCaseRx subscribeToMessageUseCase,
      DeleteMessageUseCaseRx deleteMessageUseCaseRx,
      TranslateMessageUseCase translateMessageUseCase,
      ReportInappropriateContentUseCase reportInappropriateContentUseCase,
      ReportUserUseCase reportUserUseCase,
      MessageTranslationRepository messageTranslationRepository,
      GetNavigationFromUrlAndDownloadFileUseCase getNavigationFromUrlAndDownloadFileUseCase,
      AnalyticsWrapper analyticsWrapper, Scheduler ioScheduler) {
    // Argument order mirrors the delegate constructor and is the only link between each value and
    // its slot; a change to that constructor's signature must be repeated here, in get and in
    // create, keeping ioScheduler as the last argument.
    return new MessageActionsInteractorDelegate(downloadFileUseCase, messageRepository, pinMessageUseCase, unpinMessageUseCase, lockMessageUseCaseRx, likeMessageUseCase, allowCommentsForMessageUseCase, subscribeToMessageUseCase, deleteMessageUseCaseRx, translateMessageUseCase, reportInappropriateContentUseCase, reportUserUseCase, messageTranslationRepository, getNavigationFromUrlAndDownloadFileUseCase, analyticsWrapper, ioScheduler);
  }
}
