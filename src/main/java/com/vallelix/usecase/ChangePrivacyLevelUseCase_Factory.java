/*
 * Dagger Factory that builds a ChangePrivacyLevelUseCase from a DeviceRepository and a
 * DeviceRepositoryRx provider. create wraps the two providers in a factory instance. Each get
 * pulls one value from each provider and hands them to newInstance, which calls the use case
 * constructor directly.
 */
package com.vallelix.usecase;

import com.vallelix.storage.repository.device.DeviceRepository;
import com.vallelix.storage.repository.device.DeviceRepositoryRx;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChangePrivacyLevelUseCase_Factory implements Factory<ChangePrivacyLevelUseCase> {
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DeviceRepositoryRx> deviceRepositoryRxProvider;

  public ChangePrivacyLevelUseCase_Factory(Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceRepositoryRx> deviceRepositoryRxProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.deviceRepositoryRxProvider = deviceRepositoryRxProvider;
  }

  @Override
  public ChangePrivacyLevelUseCase get() {
    // Both providers are queried on every call, so whether repositories are shared between use
    // cases depends on how those providers are scoped.
    return newInstance(deviceRepositoryProvider.get(), deviceRepositoryRxProvider.get());
  }

  public static ChangePrivacyLevelUseCase_Factory create(
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DeviceRepositoryRx> deviceRepositoryRxProvider) {
    return new ChangePrivacyLevelUseCase_Factory(deviceRepositoryProvider, deviceRepositoryRxProvider);
  }

  // Lets callers build the use case from ready instances without going through providers.
  public static ChangePrivacyLevelUseCase newInstance(DeviceRepository deviceRepository,
      DeviceRepositoryRx deviceRepositoryRx) {
    return new ChangePrivacyLevelUseCase(deviceRepository, deviceRepositoryRx);
  }
}
