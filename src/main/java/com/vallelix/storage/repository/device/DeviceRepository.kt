package com.vallelix.storage.repository.device

import com.vallelix.module.data.model.api.response.DeviceResponse

/** This install's device record at the API, read and written through callbacks. */
interface DeviceRepository {

    /** Gets the device; null when the API answered without one. */
    fun interface OnDeviceSuccessListener {
        fun onSuccess(device: DeviceResponse?)
    }

    fun interface OnFailureListener {
        fun onFailure(throwable: Throwable)
    }

    /**
     * success may get null when the API answered without a device for deviceId.
     */
    fun getDevice(deviceId: String, success: OnDeviceSuccessListener, failure: OnFailureListener)

    /**
     * On success, this device's id becomes what getLastRegisteredDeviceId returns.
     */
    fun updateDevice(device: DeviceResponse, success: OnDeviceSuccessListener, failure: OnFailureListener)

    /** The id of the device last accepted through [updateDevice], or null. */
    fun getLastRegisteredDeviceId(): String?
}
