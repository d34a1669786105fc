/*
 * Talks to the device endpoints of VallelixService and keeps two local copies of what it learns: a
 * DeviceModel in DeviceRepositoryRx and the last device id in SharedPreferences. Both network
 * calls run asynchronously through Retrofit's enqueue, and their results reach the caller only
 * through the listeners passed in. A successful fetch or update caches the device before the
 * success listener runs. Only a successful update records the last device id, and
 * getLastRegisteredDeviceId reads it back.
 */
package com.vallelix.storage.repository.device;

import android.content.SharedPreferences;

import com.vallelix.api.ApiErrors;
import com.vallelix.api.webservice.VallelixService;
import com.vallelix.module.data.model.api.response.DeviceResponse;
import com.vallelix.module.data.model.api.response.FeedbackResponse;
import com.vallelix.module.data.model.domain.DeviceModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRepositoryImpl implements DeviceRepository {

    private final VallelixService service;
    private final SharedPreferences sharedPreferences;
    /**
     * Receives a DeviceModel converted by DeviceModel.Companion.fromLegacy after every successful
     * fetch that has a body and after every successful update.
     */
    private final DeviceRepositoryRx deviceRepositoryRx;

    public DeviceRepositoryImpl(VallelixService service, SharedPreferences sharedPreferences, DeviceRepositoryRx deviceRepositoryRx) {
        this.service = service;
        this.sharedPreferences = sharedPreferences;
        this.deviceRepositoryRx = deviceRepositoryRx;
    }

    @Override
    public void getDevice(String deviceId, OnDeviceSuccessListener deviceSuccessListener, OnFailureListener errorListener) {
        // Returns at once; the outcome arrives later through exactly one of the two listeners.
        service.getDevice(deviceId).enqueue(new Callback<DeviceResponse>() {
            @Override
            public void onResponse(Call<DeviceResponse> call, Response<DeviceResponse> response) {
                // An error status goes to the error listener, mapped by ApiErrors (404: NOT_FOUND, a
                // device never registered); a success without a body reaches the success listener
                // with null and caches nothing.
                if (!response.isSuccessful()) {
                    errorListener.onFailure(ApiErrors.fromResponse(response));
                    return;
                }
                DeviceResponse result = response.body();
                if(result != null) {
                    deviceRepositoryRx.saveDevice(DeviceModel.Companion.fromLegacy(result));
                }
                deviceSuccessListener.onSuccess(result);
            }

            @Override
            public void onFailure(Call<DeviceResponse> call, Throwable t) {
                // Transport failures, where no HTTP answer arrived, pass the raw Throwable on
                // without mapping it through ApiErrors.
                errorListener.onFailure(t);
            }
        });
    }

    @Override
    public void updateDevice(final DeviceResponse deviceResponse, final OnDeviceSuccessListener successListener, final OnFailureListener errorListener) {
        service.updateDevice(deviceResponse).enqueue(new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // An error status goes to the error listener, mapped by ApiErrors, and nothing is
                // stored; on success the sent model, not the response body, is stored and reported.
                if (!response.isSuccessful()) {
                    errorListener.onFailure(ApiErrors.fromResponse(response));
                    return;
                }
                // Only this path writes the id, so getLastRegisteredDeviceId reflects the last
                // successful update and not the last fetch.
                storeLastDeviceId(deviceResponse.getDeviceId());
                deviceRepositoryRx.saveDevice(DeviceModel.Companion.fromLegacy(deviceResponse));
                successListener.onSuccess(deviceResponse);
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                errorListener.onFailure(t);
            }
        });
    }

    @Override
    public String getLastRegisteredDeviceId() {
        // Yields null both when no preferences were injected and when no update has succeeded yet.
        return sharedPreferences != null ? sharedPreferences.getString("last_device_id", null) : null;
    }

    private void storeLastDeviceId(String deviceId) {
        // Without injected preferences there is nowhere to remember the id.
        SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
        if (editor != null) {
            editor.putString("last_device_id", deviceId);
            editor.apply();
        }
    }
}
