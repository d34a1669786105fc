/*
 * Dagger Factory for LoadPushNotificationSettingsUseCase, built from four dependencies: a
 * DeviceRepository, a DeviceRepositoryRx, a SettingsRepository and another use case,
 * LoadUserSettingsUseCase. create keeps the four providers. Each get resolves all four in
 * constructor order and passes them to newInstance.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.SettingsRepository;
import com.vallelix.storage.repository.device.DeviceRepository;
import com.vallelix.storage.repository.device.DeviceRepositoryRx;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadPushNotificationSettingsUseCase_Factory implements Factory<LoadPushNotificationSettingsUseCase> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DeviceRepositoryRx> deviceRepositoryRxProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  // Getting this value also builds, or reuses, a LoadUserSettingsUseCase through its own binding,
  // so that use case's dependencies are needed here as well.
  private final Provider<LoadUserSettingsUseCase> loadUserSettingsUseCaseProvider;

  public LoadPushNotificationSettingsUseCase_Factory(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceRepositoryRx> deviceRepositoryRxProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LoadUserSettingsUseCase> loadUserSettingsUseCaseProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.deviceRepositoryRxProvider = deviceRepositoryRxProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.loadUserSettingsUseCaseProvider = loadUserSettingsUseCaseProvider;
  }

  @Override
  public LoadPushNotificationSettingsUseCase get() {
    // Every provider is called once per get, in the same order as the constructor parameters.
    return newInstance(deviceRepositoryProvider.get(), deviceRepositoryRxProvider.get(), settingsRepositoryProvider.get(), loadUserSettingsUseCaseProvider.get());
  }

  public static LoadPushNotificationSettingsUseCase_Factory create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceRepositoryRx> deviceRepositoryRxProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LoadUserSettingsUseCase> loadUserSettingsUseCaseProvider) {
    return new LoadPushNotificationSettingsUseCase_Factory(deviceRepositoryProvider, deviceRepositoryRxProvider, settingsRepositoryProvider, loadUserSettingsUseCaseProvider);
  }

  // Direct construction from ready instances, bypassing providers. The parameter order must match
  // the use case constructor.
  public static LoadPushNotificationSettingsUseCase newInstance(
      DeviceRepository deviceRepository, DeviceRepositoryRx deviceRepositoryRx,
      SettingsRepository settingsRepository,
      LoadUserSettingsUseCase loadUserSettingsUseCase) {
    return new LoadPushNotificationSettingsUseCase(deviceRepository, deviceRepositoryRx, settingsRepository, loadUserSettingsUseCase);
  }
}
