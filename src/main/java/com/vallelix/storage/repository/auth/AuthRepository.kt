package com.vallelix.storage.repository.auth

import com.vallelix.api.enqueueMapped
import com.vallelix.api.webservice.AuthService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.OnFailureListener
import com.vallelix.storage.repository.OnSuccessListener
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.util.SharedStorageUtils

/**
 * The session: signing in with email and password, whether someone is signed in, signing out.
 * The access token lives in SharedStorageUtils, where the AuthorizationInterceptor reads it.
 */
class AuthRepository(
    private val authService: AuthService,
    private val userRepository: UserRepository,
    private val sharedStorageUtils: SharedStorageUtils,
    private val dbHandler: IDBHandler
) {
    /**
     * Gets an access token for [email] and [password], then fetches the signed-in user and stores
     * it as the active user. A wrong email or password fails with AuthenticationError INVALID_GRANT;
     * when the user cannot be fetched the token is dropped again. Signing in as another user than
     * the one stored starts from an empty database.
     */
    fun login(email: String, password: String, onSuccess: OnSuccessListener, onFailure: OnFailureListener) {
        // Only the email is trimmed. The password is sent exactly as typed.
        authService.getToken(email.trim(), password, GRANT_TYPE_PASSWORD).enqueueMapped(
            { token ->
                val previousUserEid = dbHandler.activeProfileUser?.eid
                // previousUserEid was read before this. The token has to be stored before
                // fetchCurrentUser, because the interceptor takes it from storage for that
                // request.
                sharedStorageUtils.storeAccessToken(token.accessToken)
                userRepository.fetchCurrentUser(
                    { user ->
                        if (previousUserEid != null && previousUserEid != user.eid) {
                            // The previous user's active network is dropped with the data, so the
                            // new user does not open it.
                            sharedStorageUtils.storeNetworkEid(null)
                            dbHandler.clearEntireDatabase()
                            // Written after the clear, which would otherwise leave it out of the
                            // emptied database.
                            dbHandler.replaceUser(user, true)
                        }
                        sharedStorageUtils.storeAccountId(user.eid)
                        // The untrimmed email is kept. logOut keeps it too.
                        sharedStorageUtils.storeUsernameForLoginAutocomplete(email)
                        onSuccess.onSuccess()
                    },
                    { error ->
                        sharedStorageUtils.storeAccessToken(null)
                        // The token is already dropped here, so isLoggedIn is false after a failed
                        // login.
                        onFailure.onFailure(error)
                    }
                )
            },
            onFailure::onFailure
        )
    }

    /** True when a token is stored and the signed-in user is known. */
    fun isLoggedIn(): Boolean =
        !sharedStorageUtils.accessToken.isNullOrEmpty() && dbHandler.activeProfileUser != null

    /**
     * Forgets the session: the token and the other session values in the preferences, and every
     * stored object. Usernames for autocomplete stay.
     */
    fun logOut() {
        sharedStorageUtils.clearSession()
        dbHandler.clearEntireDatabase()
    }

    private companion object {
        /**
         * The grant type of the OAuth 2 resource-owner password flow.
         */
        const val GRANT_TYPE_PASSWORD = "password"
    }
}
