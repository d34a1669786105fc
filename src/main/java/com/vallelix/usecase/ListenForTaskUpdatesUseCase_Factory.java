/*
 * Dagger Factory for ListenForTaskUpdatesUseCase, which is built from a NotificationBusCo, a Gson
 * instance and an IDBHandler. create stores the three providers. Each get pulls one value from
 * each provider and passes them, in constructor order, to newInstance.
 */
package com.vallelix.usecase;

import com.google.gson.Gson;
import com.vallelix.service.NotificationBusCo;
import com.vallelix.storage.IDBHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ListenForTaskUpdatesUseCase_Factory implements Factory<ListenForTaskUpdatesUseCase> {
  private final Provider<NotificationBusCo> notificationBusProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  public ListenForTaskUpdatesUseCase_Factory(Provider<NotificationBusCo> notificationBusProvider,
      Provider<Gson> gsonProvider, Provider<IDBHandler> dbHandlerProvider) {
    this.notificationBusProvider = notificationBusProvider;
    this.gsonProvider = gsonProvider;
    this.dbHandlerProvider = dbHandlerProvider;
  }

  @Override
  public ListenForTaskUpdatesUseCase get() {
    // A new value is requested from each provider on every call; any sharing comes from the
    // providers' own scope.
    return newInstance(notificationBusProvider.get(), gsonProvider.get(), dbHandlerProvider.get());
  }

  public static ListenForTaskUpdatesUseCase_Factory create(
      Provider<NotificationBusCo> notificationBusProvider, Provider<Gson> gsonProvider,
      Provider<IDBHandler> dbHandlerProvider) {
    return new ListenForTaskUpdatesUseCase_Factory(notificationBusProvider, gsonProvider, dbHandlerProvider);
  }

  public static ListenForTaskUpdatesUseCase newInstance(NotificationBusCo notificationBus,
      Gson gson, IDBHandler dbHandler) {
    return new ListenForTaskUpdatesUseCase(notificationBus, gson, dbHandler);
  }
}
