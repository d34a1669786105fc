/*
 * Registers or refreshes a device record through a DeviceRepository and reports the outcome to a
 * Listener. updateDeviceId first asks the repository for the existing device. An Android device is
 * copied under the new id, while a null or non-Android result, or a NOT_FOUND ApiError, falls back
 * to a fresh default device. The chosen record then goes to updateDevice, whose repository
 * callbacks are forwarded to the listener.
 */
package com.vallelix.usecase;

import androidx.annotation.NonNull;

import com.vallelix.Environment;
import com.vallelix.module.data.model.api.response.DeviceResponse;
import com.vallelix.module.data.model.error.ApiError;
import com.vallelix.storage.repository.device.DeviceRepository;
import com.vallelix.usecase.model.DeviceToNotificationSettingMapper;
import com.vallelix.usecase.model.notification.NotificationSettings;

import java.util.HashMap;

public class UpdateDeviceUseCase {

    public interface Listener {
        void onSuccess(DeviceResponse deviceResponse);
        void onFailure(Throwable error);
    }

    private final Environment environment;
    private final DeviceRepository repository;
    private final DeviceToNotificationSettingMapper mapper;

    public UpdateDeviceUseCase(DeviceRepository repository, DeviceToNotificationSettingMapper mapper, Environment environment) {
        this.repository = repository;
        this.mapper = mapper;
        this.environment = environment;
    }

    /**
     * Every branch ends either in updateDevice or in listener.onFailure, so each repository
     * callback leads to at most one listener outcome.
     */
    public void updateDeviceId(final String deviceId, final Listener listener) {
        repository.getDevice(deviceId,
                response -> {
                    DeviceResponse deviceResponse;

                    // A device of another type is not reused: its notification flags and privacy
                    // level are replaced by the defaults.
                    if (response != null && "android".equals(response.getType())) {
                        deviceResponse = cloneDeviceWithId(response, deviceId);
                    } else {
                        deviceResponse = getDefaultDevice(deviceId);
                    }

                    updateDevice(deviceResponse, listener);
                },
                throwable -> {
                    // Only a missing device is treated as new. Any other error reaches the
                    // listener unchanged and nothing is written.
                    if (throwable instanceof ApiError && ((ApiError) throwable).getCode() == ApiError.Code.NOT_FOUND) {
                        updateDevice(getDefaultDevice(deviceId), listener);
                    } else {
                        listener.onFailure(throwable);
                    }
                });
    }

    public String getLastRegisteredDeviceId() {
        return repository.getLastRegisteredDeviceId();
    }

    private void updateDevice(DeviceResponse device, final Listener listener) {
        repository.updateDevice(device,
                listener::onSuccess,
                throwable -> listener.onFailure(throwable));
    }

    @NonNull
    private DeviceResponse getDefaultDevice(String deviceId) {
        // An empty white-label id is sent as null, not as an empty string.
        String whitelabelApp = environment.getWhiteLabelAppId().isEmpty() ? null : environment.getWhiteLabelAppId();
        // The device starts with no notification types and HIGH privacy. toDevice then replaces
        // both from the default NotificationSettings, keeping type, id and white-label app from
        // this object.
        DeviceResponse newDevice = new DeviceResponse("android", deviceId, new HashMap<>(), DeviceResponse.PrivacyLevel.HIGH, whitelabelApp);
        NotificationSettings defaultNotificationSettings = NotificationSettings.getDefaultSettings();
        return mapper.toDevice(defaultNotificationSettings, newDevice);
    }

    private DeviceResponse cloneDeviceWithId(@NonNull DeviceResponse device, String deviceId) {
        // keep the whiteLabelApp from the existing device
        return new DeviceResponse(device.getType(), deviceId, device.getNotificationTypes(), device.getPrivacyLevel(), device.getWhitelabelApp());
    }
}
