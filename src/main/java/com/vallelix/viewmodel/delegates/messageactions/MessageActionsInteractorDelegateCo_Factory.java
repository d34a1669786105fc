/*
 * Builds MessageActionsInteractorDelegateCo objects for Dagger from fifteen dependencies, each
 * reached through its own javax.inject Provider kept in a final field. The constructor and the
 * static create method only store those providers, so nothing is resolved until get runs. Each get
 * call asks every provider for one value, in constructor-parameter order, and passes the values to
 * newInstance, which calls the delegate's constructor directly. Whether two get calls share a
 * dependency object depends on how that Provider is bound, not on this class. The delegate's
 * constructor receives no Scheduler here; the download and navigation use cases are the Co types
 * rather than the Rx ones used by the other factory.
 */
package com.vallelix.viewmodel.delegates.messageactions;

import com.vallelix.storage.repository.MessageRepository;
import com.vallelix.storage.repository.message.MessageTranslationRepository;
import com.vallelix.usecase.AllowCommentsForMessageUseCaseRx;
import com.vallelix.usecase.DeleteMessageUseCaseRx;
import com.vallelix.usecase.DownloadFileUseCaseCo;
import com.vallelix.usecase.GetNavigationFromUrlAndDownloadFileUseCaseCo;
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

import javax.inject.Provider;

/**
 * No delegate is cached in this class, so every get call yields a new
 * MessageActionsInteractorDelegateCo; any sharing of one delegate must be arranged by whatever
 * holds this factory.
 */
public final class MessageActionsInteractorDelegateCo_Factory implements Factory<MessageActionsInteractorDelegateCo> {
  /**
   * First value passed on in get and newInstance, matching the first parameter of the delegate
   * constructor.
   */
  private final Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider;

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
   * Declared as the Co navigation use case, so the matching newInstance parameter only accepts
   * that type and not the Rx-era GetNavigationFromUrlAndDownloadFileUseCase.
   */
  private final Provider<GetNavigationFromUrlAndDownloadFileUseCaseCo> getNavigationFromUrlAndDownloadFileUseCaseProvider;

  /**
   * Last of the fifteen providers, and the last argument in every call chain below.
   */
  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  /**
   * Only stores the providers and calls none of them, so creating the factory resolves no
   * dependency; no null checks are made, so a null provider fails only later, when get calls it.
   */
  public MessageActionsInteractorDelegateCo_Factory(
      Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider,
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
      Provider<GetNavigationFromUrlAndDownloadFileUseCaseCo> getNavigationFromUrlAndDownloadFileUseCaseProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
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
  }

  /**
   * Resolves all fifteen providers on each call and builds one delegate from them. If any provider
   * throws, the exception passes straight out and no delegate is built, although the providers to
   * its left have already been called by then.
   */
  @Override
  public MessageActionsInteractorDelegateCo get() {
    // Arguments are evaluated left to right, so providers are asked in field order: download
    // first, analytics last.
    return newInstance(downloadFileUseCaseProvider.get(), messageRepositoryProvider.get(), pinMessageUseCaseProvider.get(), unpinMessageUseCaseProvider.get(), lockMessageUseCaseRxProvider.get(), likeMessageUseCaseProvider.get(), allowCommentsForMessageUseCaseProvider.get(), subscribeToMessageUseCaseProvider.get(), deleteMessageUseCaseRxProvider.get(), translateMessageUseCaseProvider.get(), reportInappropriateContentUseCaseProvider.get(), reportUserUseCaseProvider.get(), messageTranslationRepositoryProvider.get(), getNavigationFromUrlAndDownloadFileUseCaseProvider.get(), analyticsWrapperProvider.get());
  }

  /**
   * Static wrapper around the constructor with the same fifteen parameters in the same order;
   * callers wiring the graph must list providers in exactly this order.
   */
  public static MessageActionsInteractorDelegateCo_Factory create(
      Provider<DownloadFileUseCaseCo> downloadFileUseCaseProvider,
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
      Provider<GetNavigationFromUrlAndDownloadFileUseCaseCo> getNavigationFromUrlAndDownloadFileUseCaseProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    // A plain new instance is returned on each call; create keeps no registry of factories.
    MessageActionsInteractorDelegateCo_Factory instance = new MessageActionsInteractorDelegateCo_Factory(downloadFileUseCaseProvider, messageRepositoryProvider, pinMessageUseCaseProvider, unpinMessageUseCaseProvider, lockMessageUseCaseRxProvider, likeMessageUseCaseProvider, allowCommentsForMessageUseCaseProvider, subscribeToMessageUseCaseProvider, deleteMessageUseCaseRxProvider, translateMessageUseCaseProvider, reportInappropriateContentUseCaseProvider, reportUserUseCaseProvider, messageTranslationRepositoryProvider, getNavigationFromUrlAndDownloadFileUseCaseProvider, analyticsWrapperProvider);
    return instance;
  }

  /**
   * Builds the delegate from values already resolved, bypassing the providers entirely, so a
   * caller holding its own dependencies gets a delegate wired with exactly those objects.
   */
  public static MessageActionsInteractorDelegateCo newInstance(DownloadFileUseCaseCo downloadFileUseCase,
      MessageRepository messageRepository, PinMessageUseCase pinMessageUseCase,
      UnpinMessageUseCase unpinMessageUseCase, LockMessageUseCaseRx lockMessageUseCaseRx,
      LikeMessageUseCaseRx likeMessageUseCase,
      AllowCommentsForMessageUseCaseRx allowCommentsForMessageUseCase,
      SubscribeToMessageUseCaseRx subscribeToMessageUseCase,
      DeleteMessageUseCaseRx deleteMessageUseCaseRx, TranslateMessageUseCase translateMessageUseCase,
      ReportInappropriateContentUseCase reportInappropriateContentUseCase,
      ReportUserUseCase reportUserUseCase,
      MessageTranslationRepository messageTranslationRepository,
      GetNavigationFromUrlAndDownloadFileUseCaseCo getNavigationFromUrlAndDownloadFileUseCase,
      AnalyticsWrapper analyticsWrapper) {
    // Parameter order here is the only link between each value and its slot in the delegate
    // constructor, so any change to that constructor's signature has to be mirrored in this call,
    // in get and in create.
    return new MessageActionsInteractorDelegateCo(downloadFileUseCase, messageRepository, pinMessageUseCase, unpinMessageUseCase, lockMessageUseCaseRx, likeMessageUseCase, allowCommentsForMessageUseCase, subscribeToMessageUseCase, deleteMessageUseCaseRx, translateMessageUseCase, reportInappropriateContentUseCase, reportUserUseCase, messageTranslationRepository, getNavigationFromUrlAndDownloadFileUseCase, analyticsWrapper);
  }
}
