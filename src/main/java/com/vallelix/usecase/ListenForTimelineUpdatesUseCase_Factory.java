/*
 * Dagger Factory for ListenForTimelineUpdatesUseCase, which takes five dependencies: an
 * IDBHandler, a TimelineWatcher, a MessageRepository, a DeleteMessageUseCaseRx and a coroutine
 * dispatcher. create keeps the five providers. Each get resolves all of them and passes the values
 * to newInstance, which calls the constructor.
 */
package com.vallelix.usecase;

import com.vallelix.service.TimelineWatcher;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.message.MessageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ListenForTimelineUpdatesUseCase_Factory implements Factory<ListenForTimelineUpdatesUseCase> {
  private final Provider<IDBHandler> dbHandlerProvider;

  private final Provider<TimelineWatcher> timelineWatcherProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  // This dependency is itself a use case, so building a timeline listener also builds or fetches a
  // DeleteMessageUseCaseRx through its own binding.
  private final Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider;

  // The kotlinx CoroutineDispatcher passed to the use case. Which dispatcher it is comes from
  // whatever binds this provider.
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public ListenForTimelineUpdatesUseCase_Factory(Provider<IDBHandler> dbHandlerProvider,
      Provider<TimelineWatcher> timelineWatcherProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.dbHandlerProvider = dbHandlerProvider;
    this.timelineWatcherProvider = timelineWatcherProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.deleteMessageUseCaseRxProvider = deleteMessageUseCaseRxProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public ListenForTimelineUpdatesUseCase get() {
    // Providers are resolved left to right in constructor order. Reordering constructor parameters
    // means changing this call and newInstance together.
    return newInstance(dbHandlerProvider.get(), timelineWatcherProvider.get(), messageRepositoryProvider.get(), deleteMessageUseCaseRxProvider.get(), dispatcherProvider.get());
  }

  public static ListenForTimelineUpdatesUseCase_Factory create(
      Provider<IDBHandler> dbHandlerProvider, Provider<TimelineWatcher> timelineWatcherProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<DeleteMessageUseCaseRx> deleteMessageUseCaseRxProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new ListenForTimelineUpdatesUseCase_Factory(dbHandlerProvider, timelineWatcherProvider, messageRepositoryProvider, deleteMessageUseCaseRxProvider, dispatcherProvider);
  }

  public static ListenForTimelineUpdatesUseCase newInstance(IDBHandler dbHandler,
      TimelineWatcher timelineWatcher, MessageRepository messageRepository,
      DeleteMessageUseCaseRx deleteMessageUseCaseRx, CoroutineDispatcher dispatcher) {
    // Builds the use case from ready instances without touching any provider.
    return new ListenForTimelineUpdatesUseCase(dbHandler, timelineWatcher, messageRepository, deleteMessageUseCaseRx, dispatcher);
  }
}
