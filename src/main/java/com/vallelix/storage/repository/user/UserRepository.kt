package com.vallelix.storage.repository.user

import com.vallelix.api.enqueueMapped
import com.vallelix.api.enqueueMappedEmpty
import com.vallelix.api.webservice.VallelixService
import com.vallelix.module.data.model.api.request.ForgotPasswordRequest
import com.vallelix.module.data.model.api.request.SetPasswordRequest
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.module.data.model.error.ApiError
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.OnFailureListener
import com.vallelix.storage.repository.OnResultListener
import com.vallelix.storage.repository.OnSuccessListener

/**
 * Account calls in callback style. Users fetched here are stored in the database; the signed-in
 * one as the active user. Callbacks arrive on Retrofit's callback executor (the main thread).
 */
class UserRepository(
    private val service: VallelixService,
    private val dbHandler: IDBHandler
) {
    /** The signed-in user as stored at login, or null when signed out. */
    fun getCurrentUser(): UserResponse? = dbHandler.activeProfileUser

    /** Fetches the signed-in user and stores it as the active user. */
    fun fetchCurrentUser(onSuccess: OnResultListener<UserResponse>, onFailure: OnFailureListener) {
        // The user is stored before onSuccess runs, so code called from the callback already finds
        // it in the database.
        service.getCurrentUser().enqueueMapped(
            { user ->
                dbHandler.replaceUser(user, true)
                onSuccess.onResult(user)
            },
            onFailure::onFailure
        )
    }

    /**
     * Fetches a user of a network and stores it; the active user stays the active user.
     * [timeZone] is a zone id such as "Europe/Amsterdam".
     */
    fun getUser(
        networkEid: String,
        userEid: String,
        timeZone: String,
        onSuccess: OnResultListener<UserResponse>,
        onFailure: OnFailureListener
    ) {
        service.getUser(networkEid, userEid, timeZone).enqueueMapped(
            { user ->
                dbHandler.replaceUser(user, false)
                onSuccess.onResult(user)
            },
            onFailure::onFailure
        )
    }

    /**
     * Asks for a password reset mail. An address no account has fails with ApiError
     * UNKNOWN_EMAIL_ADDRESS; no answer fails with NO_CONNECTION.
     */
    fun forgotPassword(email: String, onSuccess: OnSuccessListener, onFailure: OnFailureListener) {
        // notFoundCode gives a not-found answer the code UNKNOWN_EMAIL_ADDRESS, so callers can
        // tell it apart from other failures.
        service.forgotPassword(ForgotPasswordRequest(email)).enqueueMappedEmpty(
            onSuccess::onSuccess,
            onFailure::onFailure,
            notFoundCode = ApiError.Code.UNKNOWN_EMAIL_ADDRESS
        )
    }

    /** Replaces the signed-in user's temporary password. */
    fun setPassword(password: String, onSuccess: OnSuccessListener, onFailure: OnFailureListener) {
        // The answer has no body, so success carries no value.
        service.setPassword(SetPasswordRequest(password)).enqueueMappedEmpty(
            onSuccess::onSuccess,
            onFailure::onFailure
        )
    }
}
