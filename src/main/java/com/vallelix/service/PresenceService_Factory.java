/*
 * Builds PresenceService instances from three dependency providers for Dagger. get pulls one value
 * from each provider and passes them to newInstance, which calls the constructor. create is a
 * static shortcut for the constructor. No instance is cached here, so every get call returns a new
 * PresenceService.
 */
package com.vallelix.service;

import com.vallelix.storage.repository.PresenceDndRepository;
import com.vallelix.storage.repository.user.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenceService_Factory implements Factory<PresenceService> {
  private final Provider<NotificationBus> notificationBusProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PresenceDndRepository> presenceDndRepositoryProvider;

  public PresenceService_Factory(Provider<NotificationBus> notificationBusProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PresenceDndRepository> presenceDndRepositoryProvider) {
    this.notificationBusProvider = notificationBusProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.presenceDndRepositoryProvider = presenceDndRepositoryProvider;
  }

  @Override
  public PresenceService get() {
    // Each call queries the providers again. Whether the notification bus and repositories are
    // shared between services depends on how those providers are scoped.
    return newInstance(notificationBusProvider.get(), userRepositoryProvider.get(), presenceDndRepositoryProvider.get());
  }

  public static PresenceService_Factory create(Provider<NotificationBus> notificationBusProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PresenceDndRepository> presenceDndRepositoryProvider) {
    return new PresenceService_Factory(notificationBusProvider, userRepositoryProvider, presenceDndRepositoryProvider);
  }

  /**
   * Lets callers build the service from dependencies they already hold, without any providers.
   */
  public static PresenceService newInstance(NotificationBus notificationBus,
      UserRepository userRepository, PresenceDndRepository presenceDndRepository) {
    return new PresenceService(notificationBus, userRepository, presenceDndRepository);
  }
}
