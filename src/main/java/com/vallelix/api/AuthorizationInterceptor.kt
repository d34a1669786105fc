package com.vallelix.api

import com.vallelix.util.SharedStorageUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token as `Authorization: Bearer <token>` to every request that does not
 * carry an Authorization header already. Without a stored token the request goes out unchanged.
 */
class AuthorizationInterceptor(
    private val sharedStorageUtils: SharedStorageUtils
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The token is read anew for every request, so a new sign-in applies from the next call.
        val token = sharedStorageUtils.accessToken
        // An Authorization header already on the request wins over the stored token.
        if (token.isNullOrEmpty() || request.header(HEADER) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER, "Bearer $token").build())
    }

    private companion object {
        const val HEADER = "Authorization"
    }
}
